/*
 * Creates payment channel plugins by class name through reflection and keeps one instance per
 * channel key in a static map, so repeated lookups return the same object. All access goes through
 * the lazily created singleton from getInstance.
 */
package com.fentenix.alpha.sdk.main;

import com.fentenix.alpha.utils.Logger;
import com.fentenix.alpha.interfaces.PayChannelInterface;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;

/**
 * 支付插件实例的工厂，按类名反射创建并缓存插件实例
 */
class HubFactory {
	
	private String className=HubFactory.class.getSimpleName();
	
	private static HubFactory instance;
	
	private static HashMap payChannels = new HashMap();

	private HubFactory() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public synchronized static HubFactory getInstance() {
		if (instance == null)
			instance = new HubFactory();
		return instance;
	}

	/**
	 * 生成支付插件实例
	 * 
	 * @param payChannel
	 *            在缓存中查找插件实例所用的键
	 * @param pluginClassName
	 *            支付插件类名
	 * @return 插件实例，创建失败时为 null
	 */
	public PayChannelInterface creatPayChannel(String payChannel,
			String pluginClassName) {
		PayChannelInterface pci =null;
		
			// A cached instance is returned at once, and its class name is not checked against
			// pluginClassName.
			pci = (PayChannelInterface) payChannels.get(payChannel);
			if (pci != null)
				return pci;
			try {
				Class pluginClass =  Class.forName(pluginClassName);
				Constructor[] constructors =  pluginClass.getDeclaredConstructors(); 
				
				// Making every declared constructor accessible lets a private no-argument
				// constructor be used. The first zero-parameter constructor found is invoked.
				AccessibleObject.setAccessible(constructors, true);
				
				for (Constructor c : constructors) {
                    if (c.getParameterTypes().length == 0) {
                    	pci = (PayChannelInterface) c.newInstance();
                        break;
                    }
                } 
				// If no zero-argument constructor exists, null is stored; get then returns null
				// again, so the next call retries the reflection. When an exception is caught
				// below, nothing is stored and null is returned. A class that does not implement
				// PayChannelInterface raises ClassCastException, which is not among the caught
				// types and propagates to the caller.
				payChannels.put(payChannel, pci);
			} catch (ClassNotFoundException e) {
				Logger.log("实例化支付插件" + pluginClassName + "失败:类文件找不到");
				e.printStackTrace();
			} catch (InstantiationException e) {
				Logger.log("实例化支付插件" + pluginClassName + "失败:实例化异常");
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				Logger.log("实例化支付插件" + pluginClassName + "失败:无法访问当前类/方法异常 IllegalAccessException");
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				Logger.log("实例化支付插件" + pluginClassName + "失败:参数错误异常");
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				Logger.log("实例化支付插件" + pluginClassName + "失败:构造方法内部异常 InvocationTargetException");
				e.printStackTrace();
			}
			return pci;
	}


	/**
	 * Builds a URLClassLoader over the single URL given as jarPath; a string that is not a valid
	 * URL throws MalformedURLException.
	 */
	static private class JarLoader {
		public static URLClassLoader loadJar(String jarPath)
				throws MalformedURLException {
			URL url = new URL(jarPath);
			URL[] urls = { url };
			URLClassLoader loader = new URLClassLoader(urls);
			return loader;
		}
	}

	/**
	 * Loads a class by name through the given loader, passing ClassNotFoundException on to the
	 * caller.
	 */
	static private class ClazzLoader {
		public static Class instance(URLClassLoader loader, String classPath)
				throws ClassNotFoundException {
			return loader.loadClass(classPath);
		}
	}

}
