package com.evreza.printerprotocol;

/**
 * Product ids the printer reports (INFO's "product").
 */
public class WirelessType
{
	public static final String TYPE_P231 = "P231";
	public static final String TYPE_P232 = "P232";
}
