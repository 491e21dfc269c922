/*
 * Turns one channel of an RGB LED on or off through sysfs GPIO. It maps the colour to a pin number
 * and the state to a value, then runs export, direction and value writes as a single shell batch.
 */
package com.common.rgbled;

public class PowerUtil
{
	public static final int RED = 1;
	public static final int GREEN = 2;
	public static final int BLUE = 3;
	public static final int OPEN = 4;
	public static final int CLOSE = 5;
	
	public static void setLedPower(int type,int status){
		
		// An unrecognised type keeps pin 132, the same as GREEN. An unrecognised status keeps "1",
		// the same as OPEN.
		String gpioNum = "132";
		String gpioMod = "1";
	    switch(type){
	    case RED:
	    	gpioNum = "133";
	    	break;
	    case GREEN:
	    	gpioNum = "132";
	    	break;
	    case BLUE:
	    	gpioNum = "134";
	    	break;
	    }
	    switch(status){
	    case OPEN:
	    	gpioMod = "1";
	    	break;
	    case CLOSE:
	    	gpioMod = "0";
	    	break;
	    }
	    
	    // The export must come first, because the gpio<N> directory that the later writes target
	    // only exists after the pin is exported.
	    com.telpo.tps550.api.util.ShellUtils.execCommand(
	            new String[]{
	            		"echo "+gpioNum+" > /sys/class/gpio/export",	                    
	            		"echo out > /sys/class/gpio/gpio"+gpioNum+"/direction",  
	            		"echo "+gpioMod+" > /sys/class/gpio/gpio"+gpioNum+"/value"  
	            },
	            true);  
	}

}
