// Stand-in for the GPU image-filter library: white balance, temperature in kelvin (5000 neutral) and tint.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter
{
	private float mTemperature;
	private float mTint;

	public GPUImageWhiteBalanceFilter(float temperature, float tint)
	{
		mTemperature = temperature;
		mTint = tint;
	}

	public void setTemperature(float temperature)
	{
		mTemperature = temperature;
	}
}
