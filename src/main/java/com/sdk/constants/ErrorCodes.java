/*
 * Holds integer result codes as constants named after their own values, one positive and the rest
 * negative.
 */
package com.sdk.constants;

public interface ErrorCodes {
	int CODE_1 = 1;
	int CODE_MINUS_1 = -1;
	int CODE_MINUS_2 = -2; 
	int CODE_MINUS_3 = -3;
	int CODE_MINUS_4 = -4;
	int CODE_MINUS_5 = -5; 
	int CODE_MINUS_6 = -6;
	int CODE_MINUS_7 = -7; 
	int CODE_MINUS_8 = -8;
	int CODE_MINUS_10 = -10;
	int CODE_MINUS_100 = -100;
	int CODE_MINUS_111 = -111;
}
