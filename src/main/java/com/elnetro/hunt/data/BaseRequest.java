package com.elnetro.hunt.data;

/**
 * 请求参数的公共父类
 */
public class BaseRequest {
}
