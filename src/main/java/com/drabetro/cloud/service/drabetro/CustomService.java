/*
 * Empty JCommonService subclass that gives the push SDK a service in this package.
 */
package com.drabetro.cloud.service.drabetro;

import cn.jpush.android.service.JCommonService;

public class CustomService extends JCommonService {

}
