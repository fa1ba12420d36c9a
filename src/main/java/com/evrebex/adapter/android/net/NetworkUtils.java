package com.evrebex.adapter.android.net;

import java.net.InetAddress;

public class NetworkUtils {
	/**
	 * Convert ip bytes into int
	 * 
	 * @param addr
	 *            ip bytes
	 * @return int
	 */
	public static int byte2int(byte[] addr) {
		return byte2int(addr, 4); // IPv4
	}

	/**
	 * Convert ip bytes into int
	 * 
	 * @param addr
	 *            ip bytes
	 * @param num
	 *            4:ipv4(4 bytes) only support
	 * @return int
	 */
	public static int byte2int(byte[] addr, int num) {
		int address = 0;

		// A null or short array gives 0, which is the same result as 0.0.0.0.
		if (null == addr || addr.length < num) {
			return address;
		}

		// Packs the octets little-endian, first octet lowest. For example, {192,168,1,10} becomes
		// 0x0A01A8C0. int2byte reverses this order exactly.
		if (num == 4) { // v4
			address = addr[0] & 0xFF;
			// The masks are needed because Java bytes are signed. A byte of 0xA8 shifts to
			// 0xFFFFA800, and without the mask its upper ones would overwrite the other octets.
			address |= (((addr[1] << 8) & 0xFF00));
			address |= ((addr[2] << 16) & 0xFF0000);
			address |= ((addr[3] << 24) & 0xFF000000);
		} else {
			// Any length other than 4 also yields 0.
			return address;
		}
		return address;
	}

	/**
	 * Convert int Address into bytes
	 * 
	 * @param addr
	 *            the address value, v4 only.int
	 * @return The address bytes.
	 */
	public static byte[] int2byte(int addr) {

		byte[] ip = new byte[4];

		ip[0] = (byte) (addr & 0xFF);
		ip[1] = (byte) ((addr >> 8) & 0xFF);
		ip[2] = (byte) ((addr >> 16) & 0xFF);
		ip[3] = (byte) ((addr >> 24) & 0xFF);

		return ip;
	}

	/**
	 * Convert int Address into string
	 * 
	 * @param addr
	 *            The address value, v4 only. int
	 * @return The address string with dots. string
	 */
	public static String int2string(int addr) {
		return byte2string(int2byte(addr));
	}

	/**
	 * Convert String Address(v4 only) into byte[]
	 * 
	 * @param addr
	 *            The address string with dots.
	 * @return The address bytes.
	 */
	public static byte[] string2byte(String addr) {
		byte[] ip = { 0x0, 0x0, 0x0, 0x0 };

		// Null and empty input both yield 0.0.0.0.
		if (null == addr || "".equals(addr)) {
			return ip;
		}

		String[] subAddr = addr.split("\\.");
		try {
			// Missing parts stay 0 and parts after the fourth are ignored. "10.1" gives
			// {10,1,0,0}.
			for (int i = 0; i < subAddr.length && i < ip.length; i++) {
				// Each part wraps to one byte, so "300" becomes 44 and "-1" becomes 255. A
				// non-numeric part ends the loop. Earlier octets are kept and the rest stay 0.
				ip[i] = (byte) (Integer.valueOf(subAddr[i]) & 0xFF);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ip;
	}

	public static int string2int(String addr) {
		return byte2int(string2byte(addr));
	}

	/**
	 * Convert Byte Address(v4 only) into String
	 * 
	 * @param addr
	 *            The address bytes.
	 * @return The address string with dots
	 */
	public static String byte2string(byte[] addr) {
		String ip = "";

		if (null != addr) {
			for (int i = 0; i < addr.length; i++) {
				if (i == 0) {
					ip += String.valueOf((addr[i] & 0xFF));
				} else {
					ip += "." + String.valueOf((addr[i] & 0xFF));
				}
			}
		} else {
			ip = "0.0.0.0";
		}

		return ip;
	}

	/**
	 * Convert a IPv4 or IPv6 address from a numeric address String
	 * 
	 * @param addrString
	 * @return InetAddress matching numericAddress
	 * @throws IllegalArgumentException
	 *             if numericAddress is not a numeric address, or if the length
	 *             of the underlying address is neither 4 (v4) or 16 (v6).
	 */
	public static InetAddress numericToInetAddress(String addrString)
			throws IllegalArgumentException {

		return android.net.NetworkUtils.numericToInetAddress(addrString);

	}

	/**
	 * Convert a IPv4 or IPv6 Address into a InetAddress.
	 * 
	 * @param addrByte
	 *            byte representation of IPv4 or IPv6 address
	 * @return InetAddress
	 * @throws IllegalArgumentException
	 *             on invalid addr
	 */
	public static InetAddress numericToInetAddress(byte[] addrByte)
			throws IllegalArgumentException {
		// 16 IPv6 bytes are taken as they are. Other bytes reach the parser as a dotted-decimal
		// string of all their octets.
		if (null != addrByte && addrByte.length == 16) {
			try {
				return InetAddress.getByAddress(addrByte);
			} catch (java.net.UnknownHostException e) {
				throw new IllegalArgumentException(e);
			}
		}
		String hostName = byte2string(addrByte);
		return numericToInetAddress(hostName);
	}

	public static InetAddress getNetworkPart(InetAddress address,
			int prefixLength) {
		return new android.net.IpPrefix(address, prefixLength).getAddress();
	}

	 // Get prefixlength for Network Mask
	 public static int strToPrefixLength(byte[] NetMask)
	 {
          return strToPrefixLength(byte2string(NetMask));
	 }

	 // Get prefixlength for Network Mask
	 public static int strToPrefixLength(String NetMask)
	 {
	     // Only exact contiguous masks in dotted form match. A null string throws
	     // NullPointerException here.
	     if(NetMask.equals("128.0.0.0"))return 1;
	     else if(NetMask.equals("192.0.0.0"))return 2;
	     else if(NetMask.equals("224.0.0.0"))return 3;
	     else if(NetMask.equals("240.0.0.0"))return 4;
	     else if(NetMask.equals("248.0.0.0"))return 5;
	     else if(NetMask.equals("252.0.0.0"))return 6;
	     else if(NetMask.equals("254.0.0.0"))return 7;
	     else if(NetMask.equals("255.0.0.0"))return 8;

	     else if(NetMask.equals("255.128.0.0"))return 9;
	     else if(NetMask.equals("255.192.0.0"))return 10;
	     else if(NetMask.equals("255.224.0.0"))return 11;
	     else if(NetMask.equals("255.240.0.0"))return 12;
	     else if(NetMask.equals("255.248.0.0"))return 13;
	     else if(NetMask.equals("255.252.0.0"))return 14;
	     else if(NetMask.equals("255.254.0.0"))return 15;
	     else if(NetMask.equals("255.255.0.0"))return 16;

	     else if(NetMask.equals("255.255.128.0"))return 17;
	     else if(NetMask.equals("255.255.192.0"))return 18;
	     else if(NetMask.equals("255.255.224.0"))return 19;
	     else if(NetMask.equals("255.255.240.0"))return 20;
	     else if(NetMask.equals("255.255.248.0"))return 21;
	     else if(NetMask.equals("255.255.252.0"))return 22;
	     else if(NetMask.equals("255.255.254.0"))return 23;
	     else if(NetMask.equals("255.255.255.0"))return 24;

	     else if(NetMask.equals("255.255.255.128"))return 25;
	     else if(NetMask.equals("255.255.255.192"))return 26;
	     else if(NetMask.equals("255.255.255.224"))return 27;
	     else if(NetMask.equals("255.255.255.240"))return 28;
	     else if(NetMask.equals("255.255.255.248"))return 29;
	     else if(NetMask.equals("255.255.255.252"))return 30;
	     else if(NetMask.equals("255.255.255.254"))return 31;
	     else if(NetMask.equals("255.255.255.255"))return 32;
		 return 0;
	  }

	 // Get Network Mask for prefixlength
	 public static String prefixLengthToStr(int prefixLength)
	 {
	     // Valid input is 1 to 32. Anything else, including 0, returns "".
	     if(prefixLength==1)return "128.0.0.0";
	     else if(prefixLength==2)return "192.0.0.0"; 
	     else if(prefixLength==3)return "224.0.0.0"; 
	     else if(prefixLength==4)return "240.0.0.0"; 
	     else if(prefixLength==5)return "248.0.0.0"; 
	     else if(prefixLength==6)return "252.0.0.0"; 
	     else if(prefixLength==7)return "254.0.0.0"; 
	     else if(prefixLength==8)return "255.0.0.0"; 

	     else if(prefixLength==9)return "255.128.0.0"; 
	     else if(prefixLength==10)return "255.192.0.0";
	     else if(prefixLength==11)return "255.224.0.0";
	     else if(prefixLength==12)return "255.240.0.0";
	     else if(prefixLength==13)return "255.248.0.0";
	     else if(prefixLength==14)return "255.252.0.0"; 
	     else if(prefixLength==15)return "255.254.0.0"; 
	     else if(prefixLength==16)return "255.255.0.0"; 

	     else if(prefixLength==17)return "255.255.128.0"; 
	     else if(prefixLength==18)return "255.255.192.0"; 
	     else if(prefixLength==19)return "255.255.224.0"; 
	     else if(prefixLength==20)return "255.255.240.0"; 
	     else if(prefixLength==21)return "255.255.248.0"; 
	     else if(prefixLength==22)return "255.255.252.0"; 
	     else if(prefixLength==23)return "255.255.254.0"; 
	     else if(prefixLength==24)return "255.255.255.0"; 

	     else if(prefixLength==25)return "255.255.255.128";
	     else if(prefixLength==26)return "255.255.255.192";
	     else if(prefixLength==27)return "255.255.255.224"; 
	     else if(prefixLength==28)return "255.255.255.240"; 
	     else if(prefixLength==29)return "255.255.255.248"; 
	     else if(prefixLength==30)return "255.255.255.252"; 
	     else if(prefixLength==31)return "255.255.255.254"; 
	     else if(prefixLength==32)return "255.255.255.255";
	     else return "";
	  }
}
