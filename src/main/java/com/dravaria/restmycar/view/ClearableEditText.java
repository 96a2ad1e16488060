/*
 * Adds a tappable clear icon to an edit field. init loads the icon, adds a text watcher that
 * re-runs updateView on every change, and adds a touch listener that empties the text when a
 * release lands over the icon. updateView decides from the view mode and the current text whether
 * the icon shows, then writes it into the left or right compound drawable slot and keeps the other
 * slots.
 */
package com.dravaria.restmycar.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dravaria.restmycar.R;

public class ClearableEditText extends EditText
{
	public static enum ViewMode
	{
		Never,
		Editing,
		UnlessEditing,
		Always;
	}

	public static enum ViewSide
	{
		Left,
		Right;
	}

	ViewMode viewMode = ViewMode.Editing;
	ViewSide viewSide = ViewSide.Right;

	Drawable x;

	public ClearableEditText(Context context)
	{
		super(context);

		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		init();
	}

	private void updateView()
	{
		Drawable xnew = null;
		switch (viewMode)
		{
		case Never:
			xnew = null;
			break;
		case Always:
			xnew = x;
			break;
		case Editing:
			xnew = !TextUtils.isEmpty(getText()) ? x : null;
			break;
		case UnlessEditing:
			xnew = TextUtils.isEmpty(getText()) ? x : null;
			break;
		}

		// Slots are ordered left, top, right, bottom, so index 0 holds the left icon and 2 the
		// right; the other slots are passed back unchanged.
		Drawable cd[] = getCompoundDrawables();
		if (viewSide == ViewSide.Left)
			cd[0] = xnew;
		else if (viewSide == ViewSide.Right)
			cd[2] = xnew;
		setCompoundDrawables(cd[0], cd[1], cd[2], cd[3]);
	}

	private void init()
	{
		x = getResources().getDrawable(R.drawable.edittext_overlay_clear);
		// Bounds must be set here because setCompoundDrawables draws with the drawable's own
		// bounds, not its intrinsic size.
		x.setBounds(0, 0, x.getIntrinsicWidth(), x.getIntrinsicHeight());

		updateView();

		setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Example: with width 300, right padding 10 and an icon 24 wide, a release past x
				// 266 clears the text. Returning false lets the field still handle the touch.
				if (getCompoundDrawables()[(viewSide == ViewSide.Left) ? 0 : 2] != null 
						&& event.getAction() == MotionEvent.ACTION_UP 
						&& ((viewSide == ViewSide.Left) && (event.getX() < getPaddingLeft() + x.getIntrinsicWidth()) 
								|| (viewSide == ViewSide.Right) && (event.getX() > getWidth() - getPaddingRight() - x.getIntrinsicWidth())))
				{
					setText(null);
				}
				return false;
			}
		});

		addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				updateView();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	}
}
