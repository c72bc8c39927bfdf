/*
 * Bare holder of a name, phone number and URL, with public fields and no behavior.
 */
package com.Brilatix.MagicScan.entity;

public class ContractEntity {
	
	public String name;
	public String phoneNumber;
	public String url;
}
