/*
 * Lists three boost states; the enum holds no data or logic.
 */
package com.valdevik.digtochina;

public enum BoostState{
	Ready, 
	Discharge,
	Charge
}
