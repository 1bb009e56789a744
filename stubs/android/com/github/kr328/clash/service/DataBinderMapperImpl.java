// Stands in for the Clash service module's generated data-binding mapper; it holds no layouts.
package com.github.kr328.clash.service;

public class DataBinderMapperImpl extends com.github.kr328.clash.common.DataBinderMapperImpl {
}
