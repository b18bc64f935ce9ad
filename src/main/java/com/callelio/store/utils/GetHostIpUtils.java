/*
 * Returns the text of the first address, IPv4 or IPv6, that sits on an up interface and is neither
 * loopback nor link-local. Interfaces and their addresses are scanned in the order the platform
 * lists them, and null is returned when no address qualifies.
 */
package com.callelio.store.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class GetHostIpUtils {

	/** 
     * 获取设备的IP，动态IP或公网IP 
     * 有多个网卡的情况 
     */  
    public static String getHostIp() {  
        try {  
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();  
            while (en.hasMoreElements()) {  
                NetworkInterface nif = en.nextElement();//得到每一个网络接口绑定的所有ip  
                Enumeration<InetAddress> inet = nif.getInetAddresses();  
                while (inet.hasMoreElements()) {  
                    InetAddress ip = inet.nextElement();  
                    if (nif.isUp() && !ip.isLoopbackAddress()/*排除loopback类型地址*/ && !ip.isLinkLocalAddress()) {  
                        return ip.getHostAddress();  
                    }  
                }  
            }  
        } catch (SocketException e) {  
        } catch (Exception e1) {
		}  
        // Null also results when getNetworkInterfaces yields null, because the resulting
        // NullPointerException falls into the general catch above.
        return null;  
    }  
     
}
