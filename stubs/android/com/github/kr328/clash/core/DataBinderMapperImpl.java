// Stands in for the Clash core module's generated data-binding mapper; it holds no layouts.
package com.github.kr328.clash.core;

public class DataBinderMapperImpl extends com.github.kr328.clash.common.DataBinderMapperImpl {
}
