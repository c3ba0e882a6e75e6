package com.drabetro.cloud.base;

/**
 * 地图页面的基类；MapView 的生命周期由子类转发
 */
public abstract class BaseMapActivity extends BaseFragmentActivity {
}
