/*
 * Stand-in for the app's server, which can't be had: an HTTP server on loopback that does the
 * server's part of the protocol for real. POST <url>h5/jinqiangua takes {payload, ver_sdk}
 * (gunzipped when Content-Encoding is gzip), recovers the session key and the params from the
 * payload, casts a reading of the asked type with three coins six times, and answers {retCode,
 * retMsg, serverTime, data}, data encrypted with the session key. Reading [url] starts it and
 * points the app at it.
 */
package stubs

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.selnono.jinqiangua.net.crypto.SessionKey
import com.selnono.jinqiangua.net.model.response.BaseResponse
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import java.util.zip.GZIPInputStream
import javax.crypto.Cipher

object StandInServer {
    /** The private half of the key in RequestSigner, read once from its PKCS#8 form in Base64. */
    private val PRIVATE_KEY = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(
        "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQCr4/iqMHRnf7475wWxtDDjOq87PK8RIHNXz5zre0wFBv6VwbXi+hpkkHWETDPxhVH1V97lp72wzLvbq+zoG+0YJO/Xh7XAg/NDqjM4taUFlIyjN5pmRN+LUtjdrShOmRaSiPKglytn56PlE7kB0vSQ557i47aYo+oMjJr7XIDvvXvBrKuKMDpSJixtBz6Nzcf+UaMKrhvygJMo6uWAPA4P0c0bj9Z1rCT5AQyx84Qzy+wyJZmSfS7kKF9X6IgzkBI3VIbF4khdKgLloHSiCAFsMXNoS34fUg8xH4vUDb5UE+3VQ8SniHBZSjOR6O4oJLlQfrRX4RXtfLef3kKtrKVPAgMBAAECggEAKdXByzYg1qHWHIE1NxNqhJtfU7UIzMvPltMeV4e6ME0MAEnVqWkCrHAmUe00BTfUAzkANHfXaKTjoerdrX5Cfcpbn2LVvwW+Wr0dW1OGVu3ZLs5VI0fm+mNPCeDfewWyYza2ipRQSakskA/1SrbbtDrTRlhytALM74H3JG9WqEJYijuULIGX7TI93zPQ9W4Q44Dp+iuGitV2964IijHL5/OL1j4mcmMp1OfIbBc53U2qcpCJ38PsVnWJXyeOZuXMQTKXY6gxwB1ebxoKcBIuemk7CvENC6aUzxeY8uZKUrm5E4XcG4rdk/+BEUmBJFAoWobgimyt5aZIkEpheVmWwQKBgQDrIxC9Irkl8ivALTgkyH4PcGmdlhJ/4e9jxzTH9Rt21KMGsKKCUBi/HSnB1VbNcpVX/lv+9WQ4fc9jX7QU+jWmlJt4X1UP87C5+sMHEFQ1MqN3fabJgymSkxbIyNz0Ftz5olJXGlQPwdtoEQYtlXZenqNv61TLvss/LQSmyrS9jwKBgQC7JFEeB7d2vyJH9DAiYJ+edukMfe7CbPcB3M/tgNFqi4MSPVikRBvErdMld9WBnSYuH2/QrhjrtGAAK+bnwNdXKhSBewuzfek9CHwoj9ayal3FiZ8pGmkkugSvQzdRkc26P25EoGRzva+R/i0chjzfXcK57T0WbM1xDnwC2XU8QQKBgG68RNXN1IQaWKBYq2gnQ7bhqdudIXk4XhUPa7v/or+DxIMSDHZyYjUe9ttiLU7z94FJOOoJhvlTxqd2GskGTN32foFh5B1vFnt/rPlWp1GmV3Wepz2fl6R/wOsuLWCGo+qslzqOG6iQE1QfMFmnWeeVrkK3AWgyomVOPjKOpC/hAoGBALShnC5JMntKh3M+LguwicDxc4ZcM0200UIZ+RR8ZyXY3T2Iuvtqxgaz5P7gSNOfdI/GRi39LQ6s/pCLz4dYKkH22u4TbzrjyHHhs72PAKMbacFWUarh1CTf68+jKEzyV8lymiNhUTQqHcHjvXUv2Kecn2zIoVL4199NJMO3U6JBAoGBAKeTdZTRkcYACKpNgV7GzNDAS9n5pL+OO1fzRaRG4k7ndE2cCWS0SPhGTsSanz7D0rRXj9jP/FB41bDmvTpyML/F6aRB7e5Gh1UpdX0hSGdqUE6MmhO7LbWg+QHr4vDM+U3rgvi0qbi8psU+dqjc2zk/aNtbVD0txHl873Cfsg5b")))

    /** The question of each type code that Home sends. */
    private val QUESTIONS = mapOf(1 to "男测感情", 5 to "男测婚姻", 2 to "女测感情", 6 to "女测婚姻",
        13 to "求财", 27 to "财运", 31 to "事业", 30 to "升迁")

    /** The image of each trigram, indexed by its lines from the bottom up, yang = 1, 2, 4. */
    private const val IMAGES = "地雷水泽山火风天"

    /** The 64 hexagrams in their traditional order: upper image, lower image, name. */
    private val NAMES = ("乾为天 坤为地 水雷屯 山水蒙 水天需 天水讼 地水师 水地比 风天小畜 天泽履 地天泰 天地否 " +
        "天火同人 火天大有 地山谦 雷地豫 泽雷随 山风蛊 地泽临 风地观 火雷噬嗑 山火贲 山地剥 地雷复 天雷无妄 " +
        "山天大畜 山雷颐 泽风大过 坎为水 离为火 泽山咸 雷风恒 天山遁 雷天大壮 火地晋 地火明夷 风火家人 火泽睽 " +
        "水山蹇 雷水解 山泽损 风雷益 泽天夬 天风姤 泽地萃 地风升 泽水困 水风井 泽火革 火风鼎 震为雷 艮为山 " +
        "风山渐 雷泽归妹 雷火丰 火山旅 巽为风 兑为泽 风水涣 水泽节 风泽中孚 雷山小过 水火既济 火水未济").split(" ")

    private val LINES = listOf("老阴，动", "少阳", "少阴", "老阳，动")

    val url: String by lazy {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/appserver/h5/jinqiangua") { exchange ->
            val bytes = answer(exchange).toJSONString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=UTF-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        "http://127.0.0.1:${server.address.port}/appserver/".also { System.setProperty("jinqiangua.server", it) }
    }

    private fun answer(exchange: HttpExchange): JSONObject {
        val answer = JSONObject().fluentPut("serverTime", System.currentTimeMillis())
        val key: SessionKey
        val params: JSONObject
        try {
            val body = exchange.requestBody.let { if (exchange.requestHeaders.getFirst("Content-Encoding") == "gzip") GZIPInputStream(it) else it }
            val payload = JSON.parseObject(String(body.readBytes())).getString("payload").split(".")
            val rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            rsa.init(Cipher.DECRYPT_MODE, PRIVATE_KEY)
            key = SessionKey(rsa.doFinal(Base64.getDecoder().decode(payload[0])))
            params = JSON.parseObject(String(key.decrypt(Base64.getDecoder().decode(payload[1]))))
        } catch (e: Exception) {
            return answer.fluentPut("retCode", "1001").fluentPut("retMsg", "unreadable payload")
        }
        val question = QUESTIONS[params.getIntValue("type")]
            ?: return answer.fluentPut("retCode", "1002").fluentPut("retMsg", "unknown type")
        val reading = cast(question).toJSONString().toByteArray()
        return answer.fluentPut("retCode", BaseResponse.SUCCESS).fluentPut("retMsg", "ok")
            .fluentPut("data", Base64.getEncoder().encodeToString(key.encrypt(reading)))
    }

    /** Six lines from the bottom up, each the sum of three coins (heads 3, tails 2): 6 and 9 change. */
    private fun cast(question: String): JSONObject {
        val random = SecureRandom()
        val lines = List(6) { List(3) { 2 + random.nextInt(2) }.sum() }
        val name = name(lines.map { it % 2 })
        val desc = StringBuilder("所问：$question\n本卦：$name\n")
        lines.forEachIndexed { i, line -> desc.append("${"初二三四五上"[i]}爻：${LINES[line - 6]}\n") }
        if (lines.any { it == 6 || it == 9 }) {
            desc.append("变卦：").append(name(lines.map { if (it == 6 || it == 9) 1 - it % 2 else it % 2 }))
        } else {
            desc.append("六爻安静，不变")
        }
        return JSONObject().fluentPut("guaName", name).fluentPut("desc", desc.toString())
    }

    private fun name(yang: List<Int>): String {
        val lower = IMAGES[yang[0] + 2 * yang[1] + 4 * yang[2]]
        val upper = IMAGES[yang[3] + 2 * yang[4] + 4 * yang[5]]
        return NAMES.first { it.startsWith("$upper$lower") || upper == lower && it.endsWith("为$upper") }
    }
}
