package com.selnono.jinqiangua.net.model.request;

/** A request's own params: fastjson writes its public fields, and ApiClient adds the common ones. */
public class BaseRequest {
}
