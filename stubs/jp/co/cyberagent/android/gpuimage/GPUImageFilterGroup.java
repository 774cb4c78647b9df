// Stand-in for the GPU image-filter library: a group that applies its filters in list order.
package jp.co.cyberagent.android.gpuimage;

import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter
{
	private List<GPUImageFilter> mFilters;

	public GPUImageFilterGroup(List<GPUImageFilter> filters)
	{
		mFilters = filters;
	}
}
