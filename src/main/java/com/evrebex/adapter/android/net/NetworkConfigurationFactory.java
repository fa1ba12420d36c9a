/*
 * Builds a NetworkConfiguration from a type code. Only TYPE_ETHERNET produces an object, an
 * EthernetConfig; every other code, TYPE_WIFI included, returns null. The private constructor
 * prevents instances.
 */
package com.evrebex.adapter.android.net;

import android.content.Context;

public class NetworkConfigurationFactory {

	public static final int TYPE_WIFI = 1;
    public static final int TYPE_ETHERNET = 9;
	
	public static NetworkConfiguration createNetworkConfiguration(Context context,int type){
		NetworkConfiguration networkConfiguration = null;
		switch(type){
		case TYPE_ETHERNET:
			networkConfiguration = new EthernetConfig(context);
			break;
		}
		return networkConfiguration;
	}
	
	private NetworkConfigurationFactory(){
		
	}
}
