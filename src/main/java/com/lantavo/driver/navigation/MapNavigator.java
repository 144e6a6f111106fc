package com.lantavo.driver.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.lantavo.driver.api.ApiRequests;
import com.lantavo.driver.mvp.model.bean.NavigationAddressBean;
import com.lantavo.driver.mvp.model.bean.TrackingPointBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MapNavigator {

    private static String appName = "LantaVo"; // 自定义app名称

    private static String buildAmapUri(String sourceApplication, String latitude, String longitude, String address) {
        String uriTemplate;
        // With a null address the short template has only the %1$s slot, and String.format ignores
        // the surplus arguments, so one format call serves both branches.
        if (address != null) {
            // 如果有地址，就带在Uri里面
            uriTemplate = "amapuri://route/plan/?sourceApplication=%1$s&dname=%2$s&dlat=%3$s&dlon=%4$s&dev=0&t=0";
        } else {
            // 没有地址，直接打开应用
            uriTemplate = "amapuri://route/?sourceApplication=%1$s";
        }
        // The destination name is URI-encoded so spaces, ampersands or Chinese text cannot break
        // the query.
        return String.format(uriTemplate, sourceApplication, Uri.encode(address), latitude, longitude);
    }

    /**
     * 百度地图本地URI调起协议
     *
     * @param lat         baidu纬度
     * @param lng         baidu经度
     * @param destination 目的地
     * @param region      目的地centerPoint
     * @param appName     app名称
     */
    private static String buildBaiduUri(String lat, String lng, String destination, String region, String appName) {
        String uriTemplate;
        if (destination != null) {
            // 如果有地址，就带在Uri里面
            uriTemplate = "intent://map/direction?" +
                    "origin=&" +
                    "destination=latlng:%1$s,%2$s|name:%3$s&" +
                    "mode=driving&" +
                    "region=%4$s&" +
                    "src=%5$s" +
                    "#Intent;" +
                    "scheme=bdapp;" +
                    "package=com.baidu.BaiduMap;" +
                    "end";
        } else {
            // 没有地址，直接打开应用
            uriTemplate = "intent://map?#Intent;" +
                    "scheme=bdapp;" +
                    "package=com.baidu.BaiduMap;" +
                    "end";
        }
        // Arguments fill the slots in order: latitude, longitude, encoded name, region, app name;
        // openNavigation passes an empty region.
        return String.format(uriTemplate, lat, lng, Uri.encode(destination), region, appName);
    }

    public static List<String> getMapAppNames(Context context) {
        List<String> mapAppNames = new ArrayList<>();
        // Amap is always listed first and Baidu second, and an uninstalled app gets a
        // not-installed suffix; openNavigation matches only the plain labels, so picking a
        // suffixed entry opens nothing.
        mapAppNames.add(isPackageInstalled(context, "com.autonavi.minimap") ? "高德地图" : "高德地图（未安装）");
        mapAppNames.add(isPackageInstalled(context, "com.baidu.BaiduMap") ? "百度地图" : "百度地图（未安装）");
        return mapAppNames;
    }

    /**
     * 判断应用是否已经安装
     *
     * @param context     上下文对象
     * @param packageName 应用包名
     * @return 安装返回true, 未安装返回false
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        // 1.获取packagemanager
        PackageManager packageManager = context.getPackageManager();
        // 2. 获取所有已安装程序的包信息
        List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
        // 3. 用于存储所有已安装程序的包名
        List<String> packages = new ArrayList<>();
        // 从installedPackages中将包名逐一取出, 压入packages中
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                String pn = installedPackages.get(i).packageName;
                packages.add(pn);
            }
        }
        // 4. 判断packages中是否有传入的包名
        return packages.contains(packageName);
    }

    /**
     * 坐标转换成百度坐标
     */
    public static double[] convertToBaidu(double lat, double lng) {
        // The point is treated as planar (x = longitude, y = latitude), turned into radius and
        // angle, each nudged by a small sine or cosine term of the other axis, then turned back
        // and shifted by fixed offsets.
        double x = lng, y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        double bd_lng = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        // Index 0 is latitude and index 1 longitude, the order openBaiduMap reads.
        double[] gp = {bd_lat, bd_lng};
        System.out.println("bd_lat:" + bd_lat);
        System.out.println("bd_lon:" + bd_lng);
        return gp;
    }

    /**
     * 打开百度地图导航
     */
    private static void openBaiduMap(Context context, double lat, double lng, String destination, String region) {

        double[] bdll = convertToBaidu(lat, lng);
        try {
            // parseUri reads the scheme and package from the #Intent fragment, so the intent
            // targets com.baidu.BaiduMap; a bad URI or a missing app is caught below.
            Intent intent = Intent.parseUri(buildBaiduUri(String.valueOf(bdll[0]),
                    String.valueOf(bdll[1]),
                    destination,
                    region,
                    appName), 0);
            context.startActivity(intent);
        } catch (Exception e) {
            // 错误 提示
            e.printStackTrace();
        }
    }

    /**
     * 打开高德地图导航
     */
    private static void openAmapMap(Context context, double lat, double lng, String address) {
        try {
            String uri = buildAmapUri(appName, String.valueOf(lat), String.valueOf(lng), address);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 指定高德地图应用
            intent.setPackage("com.autonavi.minimap");
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
        } catch (Exception e) {
            // 错误 提示
            e.printStackTrace();
        }
    }

    /**
     * 打开地图导航
     */
    public static void openNavigation(Context context, String mapName, List<NavigationAddressBean> pointList, String orderId) {
        // Only the Poi at the last index is kept, so a list of pickup A, stop B, drop-off C routes
        // straight to C; a null or empty list does nothing.
        Poi endPoi = null;
        if (pointList != null && pointList.size() > 0) {
            for (int i = 0; i < pointList.size(); i++) {
                NavigationAddressBean bean = pointList.get(i);
                Poi poi = new Poi(bean.getAddress(), new LatLng(bean.getLatitude(), bean.getLongitude()), bean.getPoiId());
                if (i == pointList.size() - 1) {
                    endPoi = poi;
                }
            }
        }
        if (endPoi != null) {
            TrackingPointBean bean = new TrackingPointBean();
            bean.setOrderId(orderId);
            bean.setEventType("openMap");
            if (Objects.equals("百度地图", mapName)) {
                openBaiduMap(context, endPoi.getCoordinate().latitude, endPoi.getCoordinate().longitude, endPoi.getName(), "");
                bean.setRemark("百度");
            } else if (Objects.equals("高德地图", mapName)) {
                openAmapMap(context, endPoi.getCoordinate().latitude, endPoi.getCoordinate().longitude, endPoi.getName());
                bean.setRemark("高德");
            } else {
                return;
            }
            // Sent after either launch attempt, even one whose exception was swallowed.
            ApiRequests.sendTrackingPoint(bean);
        }
    }

}
