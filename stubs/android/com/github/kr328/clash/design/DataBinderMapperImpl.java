// Stands in for the Clash design module's generated data-binding mapper; it holds no layouts.
package com.github.kr328.clash.design;

public class DataBinderMapperImpl extends com.github.kr328.clash.common.DataBinderMapperImpl {
}
