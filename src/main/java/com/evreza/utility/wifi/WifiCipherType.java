package com.evreza.utility.wifi;

/**
 * Security of a network to join: open, WEP key or WPA pre-shared key.
 */
public enum WifiCipherType
{
	WIFICIPHER_NOPASS, WIFICIPHER_WEP, WIFICIPHER_WPA
}
