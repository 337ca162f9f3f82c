/*
 * A LinearLayout that holds one dialog's content, inflated into itself by init from a layout
 * resource, with setters that look up known child ids (icon, text, edit field, check box, seek
 * bar, left and right buttons, thumbnail) and apply values to whichever of them the layout
 * contains. Missing children are skipped through null checks. All setters except
 * setDividerBackground do nothing until init has run. The focus queries report the focus of one
 * particular child rather than of this layout. setBrushSeekBar also resizes parts of the enclosing
 * Dialog, and scales a drawn white circle with the seek bar's progress.
 */
package com.sec.android.mimage.photoretouching.Gui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sec.android.mimage.photoretouching.R;
import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class DialogContextLayout extends LinearLayout {

	/**
	 * Used for inflation and for the display density in setBrushSeekBar; destroy sets it to null,
	 * so init and setBrushSeekBar must not be called after destroy.
	 */
	private Context mContext = null;
	/**
	 * Set only by init and never reset, not even by destroy; after destroy the setters still run
	 * but find no children and skip.
	 */
	private boolean isInit = false;
	
	public DialogContextLayout(Context context) { 
		super(context); 
		
		mContext = context;
	} 
   
	public DialogContextLayout(Context context, AttributeSet attrs) 
	{ 
		super(context, attrs); 
		
		mContext = context;
	} 
	
	public DialogContextLayout(Context context, AttributeSet attrs, int defStyle) 
	{  
		super(context, attrs, defStyle); 

		mContext = context;
	} 
	
	/**
	 * Removes the children without requesting a new layout pass, then drops the context.
	 */
	public void destroy() {
		this.removeAllViewsInLayout();
		mContext = null;
	}

	
	/**
	 * Answers with the focus of the dialog_button child, not of this layout: the super result is
	 * discarded, and the answer is false when that child is absent.
	 */
	@Override
	public boolean isFocused() {
		super.isFocused();

		boolean ret = false;

		LinearLayout layout = (LinearLayout)findViewById(R.id.dialog_button);
		if (layout != null) {
			ret = layout.isFocused();
		}
		
		return ret;
	}
	
	/**
	 * Same pattern as isFocused, applied to the radio_button child; false when the layout has no
	 * such child.
	 */
	public boolean isRadioBtnFocused() {
		super.isFocused();

		boolean ret = false;

		RadioButton radioBtn = (RadioButton) findViewById(R.id.radio_button);
		if (radioBtn != null) {
			ret = radioBtn.isFocused();
		}
		
		return ret;
	}
	
	/**
	 * Checks the checkbox child the same way, and logs its focus state before returning it.
	 */
	public boolean isCheckBoxFocused() {
		super.isFocused();

		boolean ret = false;

		CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);
		if (checkBox != null) {
			QuramUtil.LogD("sj, DCL - isCheckBoxFocused() - checkBox.isFocused() : "+checkBox.isFocused());
			ret = checkBox.isFocused();
		}
		
		return ret;
	}
	
	/**
	 * Checks the dialog_last_button child the same way.
	 */
	public boolean isLastBtnFocused() {
		super.isFocused();

		boolean ret = false;

		LinearLayout lastLayout = (LinearLayout)findViewById(R.id.dialog_last_button);
		if (lastLayout != null) {
			ret = lastLayout.isFocused();
		}
		
		return ret;
	}
	
	/**
	 * An iconId of 0 hides the icon; any other value is loaded as an image resource. Visibility is
	 * never set back to visible, so a nonzero id after a 0 sets the image on a hidden view.
	 */
	public void setIcon(int iconId) {
		if (isInit) {
			if (iconId == 0) {
				ImageView icon = (ImageView)findViewById(R.id.icon);
				if (icon != null) {
					icon.setVisibility(View.GONE);
				}
			} else {
				ImageView icon = (ImageView)findViewById(R.id.icon);
				if (icon != null) {
					icon.setImageResource(iconId);
				}
			}
		}
	}
	
	public void setIcon(Drawable drawable) {
		if (isInit) {
			ImageView icon = (ImageView)findViewById(R.id.icon);
			if (icon != null) {
				icon.setImageDrawable(drawable);
			}
		}
	}
	
	/**
	 * Also turns on the fading edge and marquee ellipsizing, so each call resets any mode chosen
	 * earlier through setEllipsize.
	 */
	public void setText(String text) {
		if (isInit) {
			TextView textView = (TextView)findViewById(R.id.text);
			if (textView != null) {
				textView.setText(text);
				textView.setHorizontalFadingEdgeEnabled(true);
				textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			}
		}
	}
	
	public void setEllipsize(TextUtils.TruncateAt where) {
		if (isInit) {
			TextView textView = (TextView)findViewById(R.id.text);
			if (textView != null) {
				textView.setHorizontalFadingEdgeEnabled(true);
				textView.setEllipsize(where);
			}
		}
	}
	
	/**
	 * Selecting the whole text and taking focus means the first keystroke replaces the given name.
	 */
	public void setEditText(String text) {
		if (isInit) {
			EditText eText = (EditText) findViewById(R.id.filename_edit);
			if (eText != null) {
				eText.setText(text);
				eText.selectAll();
				eText.requestFocus();
			}
		}
	}
	
	public void setTextColor(int color) {
		if (isInit) {
			TextView textView = (TextView)findViewById(R.id.text);
			if (textView != null) {
				textView.setHorizontalFadingEdgeEnabled(true);
				textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
				textView.setTextColor(color);
			}
		}
	}
	
	/**
	 * The edit field is truncated at its END, while the text view is given marquee.
	 */
	public void setEditTextColor(int color) {
		if (isInit) {
			EditText textView = (EditText)findViewById(R.id.filename_edit);
			if (textView != null) {
				textView.setHorizontalFadingEdgeEnabled(true);
				textView.setEllipsize(TextUtils.TruncateAt.END);
				textView.setTextColor(color);
			}
		}
	}
	
	/**
	 * The int is passed to TextView.setTextSize(float), which treats it as scaled pixels (sp).
	 */
	public void setTextSize(int size) {
		if (isInit) {
			TextView textView = (TextView)findViewById(R.id.text);
			if (textView != null) {
				textView.setTextSize(size);
			}
		}
	}
	public void setTypeFace(Typeface tf) {
		if (isInit) {
			TextView textView = (TextView)findViewById(R.id.text);
			if (textView != null) {
				textView.setTypeface(tf);
			}
		}
	}
	
	public void setCheckBoxTypeFace(Typeface tf) {
		if (isInit) {
			CheckBox checkBox = (CheckBox)findViewById(R.id.checkbox);
			if (checkBox != null) {
				checkBox.setTypeface(tf);
			}
		}
	}
	
	/**
	 * An iconId of 0 hides the whole l_icon_layout; otherwise the id becomes the background of
	 * l_icon_background. The click listener is attached in both cases, including to a hidden
	 * layout.
	 */
	public void setLeftButton(int type, int iconId, OnClickListener listener) {
		if (isInit) {
			ViewGroup iconLayout = (ViewGroup)findViewById(R.id.l_icon_layout);
			if (iconLayout != null) {
				if (iconId == 0) {
					  iconLayout.setVisibility(View.GONE);
				} else {
					LinearLayout icon = (LinearLayout)iconLayout.findViewById(R.id.l_icon_background);
					if (icon != null) {
						icon.setBackgroundResource(iconId);
					}
				}
				iconLayout.setOnClickListener(listener);
			}	
		}
	}
	
	/**
	 * Mirrors setLeftButton, using the r_icon ids.
	 */
	public void setRightButton(int type, int iconId, OnClickListener listener) {
		if (isInit) {
			ViewGroup iconLayout = (ViewGroup)findViewById(R.id.r_icon_layout);
			if (iconLayout != null) {
				if (iconId == 0) {
					  iconLayout.setVisibility(View.GONE);
				} else {
					LinearLayout icon = (LinearLayout)iconLayout.findViewById(R.id.r_icon_background);
					if (icon != null) {
						icon.setBackgroundResource(iconId);
					}
				}
				iconLayout.setOnClickListener(listener);
			}
		}
	}
	
	public void setCheckButtonListener(OnTouchListener listener) {
		if (isInit) {
			CheckBox cButton = (CheckBox)findViewById(R.id.checkbox);
			if (cButton != null) {
				cButton.setOnTouchListener(listener);
			}
		}
	}
	
	public void setThumbnail(Bitmap bitmap) {
		if (isInit) {
			ImageView t = (ImageView)findViewById(R.id.thumbnail);
			if (t != null) {
				t.setImageBitmap(bitmap);
			}
		}
	}
	
	/**
	 * The max is set before the progress because SeekBar clamps the progress to the current max.
	 * The listener is attached only after setProgress, so the start position does not reach the
	 * callback. The callback receives the text child, which is null when the layout has none.
	 */
	public void setSeekBar(int startPos, int max, OnSeekbarTextCallback listener) {
		if (isInit) {
			SeekBar seekBar = (SeekBar)findViewById(R.id.seekbar);
			final TextView textView = (TextView)findViewById(R.id.text);
            
			if (seekBar != null) {				
				seekBar.setMax(max);
				seekBar.setProgress(startPos);
				QuramUtil.LogD("seekbar start:"+startPos+", max:"+max);

				final OnSeekbarTextCallback listener_seekbar = listener;
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		            public void onStopTrackingTouch(SeekBar seekBar) {
		            	listener_seekbar.onMyStopTrackingTouch(seekBar);
		            }
		            public void onStartTrackingTouch(SeekBar seekBar) {
		            	listener_seekbar.onMyStartTrackingTouch(seekBar);
		            }
		            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		            	listener_seekbar.onMyProgressChanged(seekBar, progress, fromUser, textView);
		            }
		        });
			}			
		}
	}

	/**
	 * This method has preconditions that are not checked: the layout must contain seekbar_layout,
	 * and if r_icon_layout exists it must contain r_icon; d must contain dialog_body and
	 * dialog_icon_down. A null listener fails at getStartPosition.
	 */
	public void setBrushSeekBar(Dialog d, int startPos, int max, OnSeekbarTextCallback listener) {
		QuramUtil.LogD("ysjeong, setBrushSeekBar, DialogContextLayout");

		if (isInit) {
			final OnSeekbarTextCallback listener_seekbar = listener;
			final int max_seekbar = max;
			
			//extendible seek bar
			LinearLayout seekbarLayout = (LinearLayout)findViewById(R.id.seekbar_layout);
			// The cast assumes the parent is a LinearLayout; 12dp is, for example, 36 px at
			// density 3.
			LayoutParams seekbarLayoutParams = (LayoutParams)seekbarLayout.getLayoutParams();
			seekbarLayoutParams.topMargin = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			seekbarLayout.setLayoutParams(seekbarLayoutParams);
			
			SeekBar seekBar = (SeekBar)findViewById(R.id.seekbar);
			final TextView textView = (TextView)findViewById(R.id.text);			
     
			//set a new background
			LinearLayout rIcon = null;
			ViewGroup rIconLayout = (ViewGroup)findViewById(R.id.r_icon_layout);
			if (rIconLayout != null) {
				rIconLayout.setBackgroundColor(Color.TRANSPARENT);
				rIcon = (LinearLayout)rIconLayout.findViewById(R.id.r_icon);
				// The bitmap is 248 x 248 px, and the circle at its centre has radius 248/4 = 62,
				// so it covers half the side. The bitmap becomes r_icon's background, and r_icon's
				// scale is then driven by progress.
				final Bitmap bitmap = Bitmap.createBitmap(62*4, 62*4, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bitmap);
				Paint p = new Paint();
				p.setFilterBitmap(true);
				p.setAntiAlias(true);
				p.setColor(Color.WHITE);		   
				c.drawCircle(bitmap.getWidth()/2, bitmap.getHeight()/2, bitmap.getWidth()/4, p);
				rIcon.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));				
			}
			
			final LinearLayout temp2 = rIcon;

			
			if (seekBar != null) {	
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)seekBar.getLayoutParams();
				// Fixed seek bar width of 324dp, for example 972 px at density 3.
				lp.width = (int) (324 * mContext.getResources().getDisplayMetrics().density);
				seekBar.setLayoutParams(lp);
				
				seekBar.setMax(max);
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		            public void onStopTrackingTouch(SeekBar seekBar) {
		            	listener_seekbar.onMyStopTrackingTouch(seekBar);
		            }
		            public void onStartTrackingTouch(SeekBar seekBar) {
		            	listener_seekbar.onMyStartTrackingTouch(seekBar);
		            }
		            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {           	
		            	
		            	QuramUtil.LogD("ysjeong, max = "+ max_seekbar +", onProgressChanged, DialogContextLayout");
		            	listener_seekbar.onMyProgressChanged(seekBar, progress, fromUser, textView);
		            	//scale the icon between half and full size with the progress
						float temp_progress = (float) progress/max_seekbar;	
						int tmpCal = max_seekbar / 2;
		            	float scale = (float)(tmpCal+max_seekbar*temp_progress)/max_seekbar;			     		            		
			            
			            if (temp2 != null) {
			            	temp2.setScaleX(scale);  
			            	temp2.setScaleY(scale);
			            }		            	
		            }
		        });
				// The start position comes from the callback, not from startPos. Because the
				// listener is already attached, a change here reaches onMyProgressChanged and
				// rescales the icon.
				seekBar.setProgress(listener.getStartPosition(max));	
				if (temp2 != null) {
					// Applies the same formula directly, so the icon is scaled even when
					// setProgress fired no callback because the progress did not change.
					float startScale = (float)(max / 2 + seekBar.getProgress()) / max;
					temp2.setScaleX(startScale);
					temp2.setScaleY(startScale);
				}
				// enlarge the dialog body to 110dp and move the down icon to 5dp from the bottom
				ViewGroup vGroup = (ViewGroup)d.findViewById(R.id.dialog_body); 
				// The cast requires dialog_body's parent to be a FrameLayout; the same holds for
				// dialog_icon_down.
				FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams)vGroup.getLayoutParams(); 
				lp2.height = (int) (110 * mContext.getResources().getDisplayMetrics().density);
		        vGroup.setLayoutParams(lp2);

				View view = d.findViewById(R.id.dialog_icon_down);
				FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams)view.getLayoutParams(); 
				lp3.bottomMargin = (int) (5 * mContext.getResources().getDisplayMetrics().density);
				view.setLayoutParams(lp3);
			}			
			
		}
	}

	/**
	 * Implemented by the dialog's owner. getStartPosition is asked only by setBrushSeekBar, with
	 * the max passed to it. onMyProgressChanged receives this layout's text child, possibly null.
	 */
	public interface OnSeekbarTextCallback {
		public void onMyProgressChanged(SeekBar seekBar, int progress, boolean fromUser, TextView tv);
		public int getStartPosition(int max);
		public void onMyStopTrackingTouch(SeekBar seekBar);
		public void onMyStartTrackingTouch(SeekBar seekBar);
	}
	/**
	 * Centres the content and inflates layoutId as children of this layout. This must run while
	 * mContext is set and before any setter. A second call adds another copy of the children, and
	 * lookups return the first match.
	 */
	public void init(int layoutId) {
		setGravity(Gravity.CENTER);

		inflate(mContext, layoutId, this);
		isInit = true;
	}
	
	/**
	 * Not guarded by isInit; it does nothing when there is no divider.
	 */
	public void removeDivider() {
		View divider = findViewById(R.id.dialog_button_divider);
		if (divider != null) {
			divider.setVisibility(View.GONE);
		}
		QuramUtil.LogD("dialog removeDivider");
	}
	
	/**
	 * Only a light theme changes the divider; false leaves its current background unchanged.
	 */
	public void setDividerBackground(boolean isLightTheme) {
		View divider = findViewById(R.id.dialog_button_divider);
		if (divider != null && isLightTheme)
			divider.setBackgroundResource(R.drawable.tw_list_divider_holo_light);
	}
 
}
