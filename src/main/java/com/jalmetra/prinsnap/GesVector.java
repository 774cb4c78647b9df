/*
 * Holds the x and y displacement from a first point to a second, and reports its Euclidean length.
 */
package com.jalmetra.prinsnap;

public class GesVector
{
	private float m_vecX;
	private float m_vecY;

	public GesVector(float X1, float Y1, float X2, float Y2)
	{
		m_vecX = X2 - X1;
		m_vecY = Y2 - Y1;
	}

	public float getLength()
	{
		return (float) Math.sqrt(Math.pow(m_vecX, 2) + Math.pow(m_vecY, 2));
	}

	public float getVecX()
	{
		return m_vecX;
	}

	public float getVecY()
	{
		return m_vecY;
	}
}
