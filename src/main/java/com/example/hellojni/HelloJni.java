/*
 * Declares three native int methods, taking coordinate pairs plus ids, whose bodies are
 * implemented in native code through JNI.
 */
package com.example.hellojni;

public class HelloJni
{
	public native int addPoi(int id, double x,double y,int type,int heading);
	 public native int clearPoi(double p1_x,double p1_y,int cellId);
	 public native int inputXY(double p1_x,double p1_y,int cellId);
}
