/*
 * Seek bar in which each step stands for stepSize units and whose value is shown in a linked
 * label. The label shows progress times stepSize divided by labelValueFactor, formatted through
 * the string resource labelResourceId. The bar listens to itself, so each progress change rewrites
 * the label; nothing is shown until both the label view and the resource id are set.
 */
package com.dravaria.restmycar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Besondere SeekBar mit promintenter Label Anzeige zur Änderung von Grenzwerten.
 */
public class RestrictionBar extends SeekBar implements SeekBar.OnSeekBarChangeListener
{
	private TextView labelView;
	
	private int labelResourceId;

	private int stepSize = 1;

	private float labelValueFactor = 1;
	
	public RestrictionBar(Context context)
	{
		super(context);
		
		init();
	}

	public RestrictionBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		init();
	}

	public RestrictionBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		init();
	}
	
	
	private void init()
	{
		setOnSeekBarChangeListener(this);
	}

	/**
	 * max and progress are given in units and divided by stepSize with truncation, so stepSize
	 * must be nonzero; for example, max 100 with step 15 gives 6 steps. updateLabel at the end
	 * covers the case where progress did not change and so fired no callback.
	 */
	public void configure(int max, int stepSize, float labelValueFactor, int progress)
	{
		setMax(max / stepSize);
		this.stepSize = stepSize;
		this.labelValueFactor = labelValueFactor;
		setProgress(progress / stepSize);

		updateLabel();
	}
	
	public int getStepSize()
	{
		return stepSize;
	}
	
	public TextView getLabelView()
	{
		return labelView;
	}

	public void setLabelView(TextView labelView)
	{
		this.labelView = labelView;

		updateLabel();
	}

	
	public int getLabelResourceId()
	{
		return labelResourceId;
	}
	
	public void setLabelResourceId(int labelResourceId)
	{
		this.labelResourceId = labelResourceId;
		
		updateLabel();
	}
	

	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (labelView != null && labelResourceId != 0)
			labelView.setText(getContext().getString(labelResourceId, (float)(progress*stepSize)/labelValueFactor));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
	
	
	private void updateLabel()
	{
		if (labelView != null && labelResourceId != 0)
			labelView.setText(getContext().getString(labelResourceId, (float)(getProgress()*stepSize)/labelValueFactor));
	}
}
