/*
 * Provides static helpers for 3x3 affine matrices stored row-major in nine-element float arrays,
 * using the index layout the diagram shows. The post operations left-multiply the given matrix by
 * a rotation or a translation and write the product into result. All inputs are read before any
 * write, so result may be the same array as matrix. The bottom row is copied through unchanged.
 */
package com.taobao.taopai.graphics;

public class Matrix3
{
	/**
	 * [ SX  KX  TX ]
	 * [ KY  SY  TY ]
	 * [ P0  P1  P2 ]
	 */

	private static final int SX = 0;
	private static final int KX = 1;
	private static final int TX = 2;

	private static final int KY = 3;
	private static final int SY = 4;
	private static final int TY = 5;

	private static final int P0 = 6;
	private static final int P1 = 7;
	private static final int P2 = 8;

	private static double dot(double x1, double x2, double x3, double y1, double y2, double y3)
	{
		return x1 * y1 + x2 * y2 + x3 * y3;
	}

	public static void postRotateZ(float[] matrix, float cx, float cy, float rad, float[] result)
	{
		double cosineValue = Math.cos(rad);
		double sineValue = Math.sin(rad);

		// rotation about (cx, cy):
		// [ C -S TX ]
		// [ S C TY ]
		// [ 0 0 1 ]
		double T0 = cosineValue;
		double T1 = -sineValue;
		// This is the translation part of rotating about a centre c, namely c minus R times c. For
		// example, cx=1, cy=0 and rad=π/2 give T2=1 and T5=-1, so the point (1,0) maps to 1*...
		// x'=0-0+1=1, y'=1+0-1=0, itself.
		double T2 = cx - cx * cosineValue + cy * sineValue;
		double T3 = sineValue;
		double T4 = cosineValue;
		double T5 = cy - cx * sineValue - cy * cosineValue;

		double x0 = matrix[SX];
		double x1 = matrix[KX];
		double x2 = matrix[TX];
		double x3 = matrix[KY];
		double x4 = matrix[SY];
		double x5 = matrix[TY];
		double X6 = matrix[P0];
		double X7 = matrix[P1];
		double X8 = matrix[P2];


		// Each entry is a row of the rotation dotted with a column of the input, which gives R *
		// M.
		result[SX] = (float)dot(T0, T1, T2, x0, x3, X6);
		result[KX] = (float)dot(T0, T1, T2, x1, x4, X7);
		result[TX] = (float)dot(T0, T1, T2, x2, x5, X8);
		result[KY] = (float)dot(T3, T4, T5, x0, x3, X6);
		result[SY] = (float)dot(T3, T4, T5, x1, x4, X7);
		result[TY] = (float)dot(T3, T4, T5, x2, x5, X8);
		result[P0] = matrix[P0];
		result[P1] = matrix[P1];
		result[P2] = matrix[P2];
	}

	/**
	 * Concatenate a translation.<br>
	 * The result is <code>T * M</code>
	 */
	public static void postTranslate(float[] matrix, float tx, float ty, float[] result)
	{
		// Only the top two rows change. Adding tx or ty times the bottom row is exactly T * M for
		// a translation T.
		float r0 = matrix[SX] + tx * matrix[P0];
		float r1 = matrix[KX] + tx * matrix[P1];
		float r2 = matrix[TX] + tx * matrix[P2];
		float r3 = matrix[KY] + ty * matrix[P0];
		float r4 = matrix[SY] + ty * matrix[P1];
		float r5 = matrix[TY] + ty * matrix[P2];
		result[SX] = r0;
		result[KX] = r1;
		result[TX] = r2;
		result[KY] = r3;
		result[SY] = r4;
		result[TY] = r5;
		result[P0] = matrix[P0];
		result[P1] = matrix[P1];
		result[P2] = matrix[P2];
	}
	
	/**
	 * All nine entries are overwritten, so result needs no prior setup.
	 */
	public static void setTranslate(float dx, float dy, float[] result)
	{
		result[SX] = 1;
		result[KX] = 0;
		result[TX] = dx;
		result[KY] = 0;
		result[SY] = 1;
		result[TY] = dy;
		result[P0] = 0;
		result[P1] = 0;
		result[P2] = 1;
	}


}
