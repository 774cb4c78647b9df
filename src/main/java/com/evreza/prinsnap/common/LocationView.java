/*
 * Draws a weather and clock overlay of up to thirteen text items plus a weather icon. Each item's
 * box, alignment, colour and font size come from string fields of the layout record, and its text
 * comes from the weather record or the current time. Positions are given in a design space that is
 * 640 wide by 1000 high when m_bH is true, or 1000 by 640 otherwise. At every draw that space is
 * scaled to the view's real size. SetLocationInfo must run before the first draw, because onDraw
 * reads both records without a null check.
 */
package com.evreza.prinsnap.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.evreza.prinsnap.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LocationView extends View implements View.OnClickListener {
	private int mCount;
	/**
	 * Layout record whose fields are strings. An item is skipped when its font size is empty (or,
	 * for the icon, its width). Otherwise every numeric field of that item goes through
	 * Integer.parseInt, so a non-numeric value throws NumberFormatException during drawing.
	 */
	private LocationInfo m_LocationInfo;
	/**
	 * Public, but assigning it directly schedules no redraw. SetWeatherInfo both assigns it and
	 * calls invalidate.
	 */
	public WeatherInfo m_WeatherInfo;
	/**
	 * Chooses the design-space orientation for GetScaleX and GetScaleY. True means 640 units
	 * across and 1000 units down; false swaps the two.
	 */
	public boolean m_bH = true;
	/**
	 * Indexed by Date.getDay(), where 0 is Sunday and 6 is Saturday.
	 */
	public final String[] TYPE_DAY = { "Sunday", "Monday", "Tuesday",
			"Wednesday", "Thursday", "Friday", "Saturday" };
	/**
	 * Indexed by the month number minus one, so 1 gives JAN and 12 gives DEC.
	 */
	public static final String[] TYPE_MONTH = { "JAN", "FEB", "MAR", "APR",
			"MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };
	public float m_xScale = 1.0f;
	public float m_yScale = 1.0f;

	/**
	 * Shared by every text item except the temperature. Each item sets its colour and text size on
	 * it before measuring and drawing. DrawImage also draws the icon through it, with whatever
	 * state the last text item left behind.
	 */
	private Paint mPaint = new Paint(Paint.LINEAR_TEXT_FLAG);
	private Rect mBounds = new Rect();

	/**
	 * Two-argument constructor used when the view is inflated from an XML layout.
	 */
	public LocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Stores the layout, the weather data, the orientation flag and the scale values, then calls
	 * invalidate so onDraw runs again with the new data.
	 */
	public void SetLocationInfo(LocationInfo lInfo, WeatherInfo wInfo,
			boolean bH, float xScale, float yScale) {
		m_LocationInfo = lInfo;
		m_WeatherInfo = wInfo;
		m_xScale = xScale;
		m_yScale = yScale;
		m_bH = bH;
		invalidate();
	}

	/**
	 * Replaces only the weather data and keeps the current layout, then requests a redraw.
	 */
	public void SetWeatherInfo(WeatherInfo wInfo) {
		m_WeatherInfo = wInfo;
		invalidate();
	}

	public void SetScale(float xScale, float yScale) {
		m_xScale = xScale;
		m_yScale = yScale;
		invalidate();
	}

	/**
	 * Items are drawn in a fixed order, so wherever boxes overlap a later item covers an earlier
	 * one. The weather icon is drawn last and therefore lies on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		DrawCity(canvas);
		DrawTemp(canvas);
		DrawSunrise(canvas);
		DrawSunset(canvas);
		DrawCountry(canvas);
		DrawHumidity(canvas);
		DrawWindSpeed(canvas);
		DrawWindUnit(canvas);
		DrawWindDirection(canvas);

		DrawTime(canvas);
		DrawYear(canvas);
		DrawDate(canvas);
		DrawWeek(canvas);
		DrawImage(canvas);
	}

	/**
	 * Each click triggers a redraw, which reads the clock again, so the time, date and weekday
	 * text update.
	 */
	@Override
	public void onClick(View v) {
		mCount++;
		invalidate();
	}

	/**
	 * Truncates the float text size to an int, so 23.7 becomes 23. The text-drawing code adds this
	 * value to a box's top to get the text baseline.
	 */
	public int getTextSize(Paint p) {
		int iSize = (int) (p.getTextSize());
		return iSize;
	}

	/**
	 * The baseline y is the box top scaled by GetScaleY plus the current text size, because
	 * drawText places text on its baseline. For example, top 100, scale 0.8 and size 30 give 80 +
	 * 30 = 110. Only the logging depends on Align.
	 */
	public int getTopPosition(int Align, int iHeight, int iTop, String strText,
			Paint tmpPaint) {
		int iReturn = (int) (iTop * GetScaleY() + getTextSize(tmpPaint));
		Rect rect = new Rect();
		tmpPaint.getTextBounds(strText, 0, strText.length(), rect);
		int iTextHeight = rect.height();
		if (1 == Align)
			Log.i("getTopPosition", "" + iReturn);
		return iReturn;
	}

	/**
	 * Align 1 centres the text in the scaled box width, Align 2 right-aligns it, and any other
	 * value leaves it at the scaled left edge. The text width is measured with the paint's current
	 * size, so callers must set the text size first.
	 */
	public int getLeftPosition(int Align, int iWidth, int iLeft,
			String strText, Paint tmpPaint) {
		int iReturn = (int) (iLeft * GetScaleX());
		Rect rect = new Rect();
		tmpPaint.getTextBounds(strText, 0, strText.length(), rect);
		int iTextwidth = rect.width();

		if (1 == Align) {
			// Centre case, worked example: left 50, width 200, scale 0.5 and text width 40 give 25
			// + (100 - 40) / 2 = 55. Right alignment would give 25 + 60 = 85.
			iReturn = (int) (iReturn + (iWidth * GetScaleX() - iTextwidth) / 2);
			Log.i("getLeftPosition", "" + iTextwidth);
		} else if (2 == Align) {
			iReturn = (int) (iReturn + (iWidth * GetScaleX() - iTextwidth));
		}
		return iReturn;
	}

	/**
	 * Draws the city text chosen by getCityString. Every City_* size and position field must be
	 * numeric once the font size is non-empty.
	 */
	public void DrawCity(Canvas canvas) {

		if (false == m_LocationInfo.City_Font_Size.equals("")) {
			String strCity = getCityString();
			// The stored colour has no leading '#', so one is added here. Color.parseColor then
			// needs six or eight hex digits, or it throws IllegalArgumentException.
			int color = Color.parseColor("#" + m_LocationInfo.City_Font_Color);
			mPaint.setColor(color);

			int City_Width = Integer.parseInt(m_LocationInfo.City_Width);
			int City_Height = Integer.parseInt(m_LocationInfo.City_Height);
			int City_Top = Integer.parseInt(m_LocationInfo.City_Top);
			int City_Left = Integer.parseInt(m_LocationInfo.City_Left);
			int City_Align = Integer.parseInt(m_LocationInfo.City_Align);
			int City_Font_Size = Integer.parseInt(m_LocationInfo.City_Font_Size);
			String fontName = m_LocationInfo.City_Font_Name;
			// Font size is scaled by the horizontal factor only, so text grows with the view's
			// width, not its height.
			mPaint.setTextSize(City_Font_Size * GetScaleX());
			int x = (int) (City_Left * GetScaleX());
			int y = (int) (City_Top * GetScaleY() + getTextSize(mPaint));
			int iLeft = getLeftPosition(City_Align, City_Width, City_Left,
					strCity, mPaint);
			int iTop = getTopPosition(City_Align, City_Height, City_Top,
					strCity, mPaint);

			// type 4 draws the text vertically, one character per line
			if (m_LocationInfo.City_Type.equals("4")) {
				// Vertical layout: character i sits on the baseline top*scaleY + (i+1)*size, and
				// alignment is not applied. With a scaled top of 50 and size 20, the baselines
				// fall at 70, 90, 110 and so on.
				for (int i = 0; i < strCity.length(); i++) {
					canvas.drawText(strCity.substring(i, i + 1), City_Left
							* GetScaleX(),
							City_Top * GetScaleY()
									+ (i + 1) * getTextSize(mPaint), mPaint);
				}
			} else {
				canvas.drawText(strCity, iLeft, iTop, mPaint);
			}

			Log.i("WH strCity", "City_Left()=" + City_Left + ",City_Top="
					+ City_Top + ",City_Align=" + City_Align + ",City_Width="
					+ City_Width);
		}

	}

	public void DrawTemp(Canvas canvas) {
		if (false == m_LocationInfo.Temp_Font_Size.equals("")) {
			// A new anti-aliased paint is made on every draw. The temperature is therefore
			// smoothed, and mPaint's colour and size are left untouched.
			Paint m2Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// The regex removes everything from the first '.' to the end of the string.
			String strCity = m_WeatherInfo.strTemp.replaceFirst("\\..*", "");
			int color = Color.parseColor("#" + m_LocationInfo.Temp_Font_Color);
			m2Paint.setColor(color);

			int City_Width = Integer.parseInt(m_LocationInfo.Temp_Width);
			int City_Height = Integer.parseInt(m_LocationInfo.Temp_Height);
			int City_Top = Integer.parseInt(m_LocationInfo.Temp_Top);
			int City_Left = Integer.parseInt(m_LocationInfo.Temp_Left);
			int City_Align = Integer.parseInt(m_LocationInfo.Temp_Align);
			int City_Font_Size = Integer.parseInt(m_LocationInfo.Temp_Font_Size);
			String fontName = m_LocationInfo.Temp_Font_Name;
			m2Paint.setTextSize(City_Font_Size * GetScaleX());
			int x = (int) (City_Left * GetScaleX());
			int y = (int) (City_Top * GetScaleY() + getTextSize(m2Paint));
			// Only the whole degrees, the text before the decimal point, are measured and drawn:
			// "25.0" gives "25", and "-10.0" gives "-10".
			int iLeft = getLeftPosition(City_Align, City_Width, City_Left,
					strCity, m2Paint);
			int iTop = getTopPosition(City_Align, City_Height, City_Top,
					strCity, m2Paint);
			canvas.drawText(strCity, iLeft, iTop, m2Paint);

			Log.i("WH DrawTemp", "City_Left()=" + City_Left + ",City_Top="
					+ City_Top + ",City_Align=" + City_Align + ",City_Width="
					+ City_Width);
		}
	}

	/**
	 * Only the first five characters of the sunrise string are measured and drawn; for example
	 * "07:15 AM" becomes "07:15". A value shorter than five characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public void DrawSunrise(Canvas canvas) {

		if (false == m_LocationInfo.Sunrise_Font_Size.equals("")) {
			String strCity = m_WeatherInfo.strSun;
			int color = Color
					.parseColor("#" + m_LocationInfo.Sunrise_Font_Color);
			mPaint.setColor(color);

			int City_Width = Integer.parseInt(m_LocationInfo.Sunrise_Width);
			int City_Height = Integer.parseInt(m_LocationInfo.Sunrise_Height);
			int City_Top = Integer.parseInt(m_LocationInfo.Sunrise_Top);
			int City_Left = Integer.parseInt(m_LocationInfo.Sunrise_Left);
			int City_Align = Integer.parseInt(m_LocationInfo.Sunrise_Align);
			int City_Font_Size = Integer
					.parseInt(m_LocationInfo.Sunrise_Font_Size);
			String fontName = m_LocationInfo.Sunrise_Font_Name;
			mPaint.setTextSize(City_Font_Size * GetScaleX());
			int x = (int) (City_Left * GetScaleX());
			int y = (int) (City_Top * GetScaleY() + getTextSize(mPaint));
			int iLeft = getLeftPosition(City_Align, City_Width, City_Left,
					strCity.substring(0, 5), mPaint);
			int iTop = getTopPosition(City_Align, City_Height, City_Top,
					strCity.substring(0, 5), mPaint);
			// The same five-character cut is used here, so the measured width matches the drawn
			// text.
			canvas.drawText(strCity.substring(0, 5), iLeft, iTop, mPaint);
		}

	}

	/**
	 * Same five-character cut as sunrise. The baseline is the locally computed y, which equals
	 * what getTopPosition would return for these inputs.
	 */
	public void DrawSunset(Canvas canvas) {
		if (false == m_LocationInfo.Sunset_Font_Size.equals("")) {
			String strCity = m_WeatherInfo.strSunset;
			int color = Color
					.parseColor("#" + m_LocationInfo.Sunset_Font_Color);
			mPaint.setColor(color);

			int City_Width = Integer.parseInt(m_LocationInfo.Sunset_Width);
			int City_Height = Integer.parseInt(m_LocationInfo.Sunset_Height);
			int City_Top = Integer.parseInt(m_LocationInfo.Sunset_Top);
			int City_Left = Integer.parseInt(m_LocationInfo.Sunset_Left);
			int City_Align = Integer.parseInt(m_LocationInfo.Sunset_Align);
			int City_Font_Size = Integer
					.parseInt(m_LocationInfo.Sunset_Font_Size);
			String fontName = m_LocationInfo.Sunset_Font_Name;
			mPaint.setTextSize(City_Font_Size * GetScaleX());
			int x = (int) (City_Left * GetScaleX());
			int y = (int) (City_Top * GetScaleY() + getTextSize(mPaint));
			int iLeft = getLeftPosition(City_Align, City_Width, City_Left,
					strCity.substring(0, 5), mPaint);
			canvas.drawText(strCity.substring(0, 5), iLeft, y, mPaint);
		}
	}

	/**
	 * Draws the country string from the weather data as stored, using the same scaling and
	 * alignment as the city text.
	 */
	public void DrawCountry(Canvas canvas) {
		if (false == m_LocationInfo.Country_Font_Size.equals("")) {
			String strCity = m_WeatherInfo.strCountry;
			int color = Color
					.parseColor("#" + m_LocationInfo.Country_Font_Color);
			mPaint.setColor(color);

			int City_Width = Integer.parseInt(m_LocationInfo.Country_Width);
			int City_Height = Integer.parseInt(m_LocationInfo.Country_Height);
			int City_Top = Integer.parseInt(m_LocationInfo.Country_Top);
			int City_Left = Integer.parseInt(m_LocationInfo.Country_Left);
			int City_Align = Integer.parseInt(m_LocationInfo.Country_Align);
			int City_Font_Size = Integer
					.parseInt(m_LocationInfo.Country_Font_Size);
			String fontName = m_LocationInfo.Country_Font_Name;
			mPaint.setTextSize(City_Font_Size * GetScaleX());
			int x = (int) (City_Left * GetScaleX());
			int y = (int) (City_Top * GetScaleY() + getTextSize(mPaint));
			int iLeft = getLeftPosition(City_Align, City_Width, City_Left,
					strCity, mPaint);
			int iTop = getTopPosition(City_Align, City_Height, City_Top,
					strCity, mPaint);
			canvas.drawText(strCity, iLeft, iTop, mPaint);
		}
	}

	/**
	 * The humidity string is drawn verbatim, and no unit or percent sign is added here.
	 */
	public void DrawHumidity(Canvas canvas) {
		if (false == m_LocationInfo.Humidity_Font_Size.equals("")) {
			String strCity = m_WeatherInfo.strhumidity;
			int color = Color
					.parseColor("#" + m_LocationInfo.Humidity_Font_Color);
			mPaint.setColor(color);

			int City_Width = Integer.parseInt(m_LocationInfo.Humidity_Width);
			int City_Height = Integer.parseInt(m_LocationInfo.Humidity_Height);
			int City_Top = Integer.parseInt(m_LocationInfo.Humidity_Top);
			int City_Left = Integer.parseInt(m_LocationInfo.Humidity_Left);
			int City_Align = Integer.parseInt(m_LocationInfo.Humidity_Align);
			int City_Font_Size = Integer
					.parseInt(m_LocationInfo.Humidity_Font_Size);
			String fontName = m_LocationInfo.Humidity_Font_Name;
			mPaint.setTextSize(City_Font_Size * GetScaleX());
			int x = (int) (City_Left * GetScaleX());
			int y = (int) (City_Top * GetScaleY() + getTextSize(mPaint));
			int iLeft = getLeftPosition(City_Align, City_Width, City_Left,
					strCity, mPaint);
			int iTop = getTopPosition(City_Align, City_Height, City_Top,
					strCity, mPaint);
			canvas.drawText(strCity, iLeft, iTop, mPaint);
		}
	}

	/**
	 * The wind speed string is drawn verbatim; its unit is a separate item drawn by DrawWindUnit.
	 */
	public void DrawWindSpeed(Canvas canvas) {

		if (false == m_LocationInfo.WindSpeed_Font_Size.equals("")) {
			String strCity = m_WeatherInfo.strspeed;
			int color = Color
					.parseColor("#" + m_LocationInfo.WindSpeed_Font_Color);
			mPaint.setColor(color);

			int City_Width = Integer.parseInt(m_LocationInfo.WindSpeed_Width);
			int City_Height = Integer
					.parseInt(m_LocationInfo.WindSpeed_Height);
			int City_Top = Integer.parseInt(m_LocationInfo.WindSpeed_Top);
			int City_Left = Integer.parseInt(m_LocationInfo.WindSpeed_Left);
			int City_Align = Integer.parseInt(m_LocationInfo.WindSpeed_Align);
			int City_Font_Size = Integer
					.parseInt(m_LocationInfo.WindSpeed_Font_Size);
			String fontName = m_LocationInfo.WindSpeed_Font_Name;
			mPaint.setTextSize(City_Font_Size * GetScaleX());
			int x = (int) (City_Left * GetScaleX());
			int y = (int) (City_Top * GetScaleY() + getTextSize(mPaint));
			int iLeft = getLeftPosition(City_Align, City_Width, City_Left,
					strCity, mPaint);
			int iTop = getTopPosition(City_Align, City_Height, City_Top,
					strCity, mPaint);
			canvas.drawText(strCity, iLeft, iTop, mPaint);
		}
	}

	/**
	 * The text is always the literal "mph". Only its placement and style come from the layout.
	 */
	public void DrawWindUnit(Canvas canvas) {

		if (false == m_LocationInfo.WindUnit_Font_Size.equals("")) {
			String strCity = "mph";
			int color = Color
					.parseColor("#" + m_LocationInfo.WindUnit_Font_Color);
			mPaint.setColor(color);

			int City_Width = Integer.parseInt(m_LocationInfo.WindUnit_Width);
			int City_Height = Integer.parseInt(m_LocationInfo.WindUnit_Height);
			int City_Top = Integer.parseInt(m_LocationInfo.WindUnit_Top);
			int City_Left = Integer.parseInt(m_LocationInfo.WindUnit_Left);
			int City_Align = Integer.parseInt(m_LocationInfo.WindUnit_Align);
			int City_Font_Size = Integer
					.parseInt(m_LocationInfo.WindUnit_Font_Size);
			String fontName = m_LocationInfo.WindUnit_Font_Name;
			mPaint.setTextSize(City_Font_Size * GetScaleX());
			int x = (int) (City_Left * GetScaleX());
			int y = (int) (City_Top * GetScaleY() + getTextSize(mPaint));
			int iLeft = getLeftPosition(City_Align, City_Width, City_Left,
					strCity, mPaint);
			int iTop = getTopPosition(City_Align, City_Height, City_Top,
					strCity, mPaint);
			canvas.drawText(strCity, iLeft, iTop, mPaint);
		}
	}

	/**
	 * The wind direction string from the weather data is drawn verbatim and positioned like the
	 * other items.
	 */
	public void DrawWindDirection(Canvas canvas) {

		if (false == m_LocationInfo.WindDirection_Font_Size.equals("")) {
			String strCity = m_WeatherInfo.strDir;
			int color = Color
					.parseColor("#" + m_LocationInfo.WindDirection_Font_Color);
			mPaint.setColor(color);

			int City_Align = Integer
					.parseInt(m_LocationInfo.WindDirection_Align);
			int City_Width = Integer
					.parseInt(m_LocationInfo.WindDirection_Width);
			int City_Height = Integer
					.parseInt(m_LocationInfo.WindDirection_Height);
			int City_Top = Integer.parseInt(m_LocationInfo.WindDirection_Top);
			int City_Left = Integer.parseInt(m_LocationInfo.WindDirection_Left);
			int City_Font_Size = Integer
					.parseInt(m_LocationInfo.WindDirection_Font_Size);
			String fontName = m_LocationInfo.WindDirection_Font_Name;
			mPaint.setTextSize(City_Font_Size * GetScaleX());
			int x = (int) (City_Left * GetScaleX());
			int y = (int) (City_Top * GetScaleY() + getTextSize(mPaint));
			int iLeft = getLeftPosition(City_Align, City_Width, City_Left,
					strCity, mPaint);
			int iTop = getTopPosition(City_Align, City_Height, City_Top,
					strCity, mPaint);
			canvas.drawText(strCity, iLeft, iTop, mPaint);
		}
	}

	/**
	 * Formats the current moment as 24-hour HH:mm using the default time zone, so 2:05 in the
	 * afternoon becomes "14:05".
	 */
	public String GetTime() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		Date dt = new java.util.Date(calendar.getTimeInMillis());
		String str = sdf.format(dt);
		return str;
	}

	/**
	 * The time is read during onDraw, so the shown value changes only when the view is redrawn.
	 */
	public void DrawTime(Canvas canvas) {
		if (false == m_LocationInfo.Time_Font_Size.equals("")) {
			String strCity = GetTime();
			int color = Color.parseColor("#" + m_LocationInfo.Time_Font_Color);
			mPaint.setColor(color);

			int City_Width = Integer.parseInt(m_LocationInfo.Time_Width);
			int City_Height = Integer.parseInt(m_LocationInfo.Time_Height);
			int City_Top = Integer.parseInt(m_LocationInfo.Time_Top);
			int City_Left = Integer.parseInt(m_LocationInfo.Time_Left);
			int City_Align = Integer.parseInt(m_LocationInfo.Time_Align);
			int City_Font_Size = Integer
					.parseInt(m_LocationInfo.Time_Font_Size);
			String fontName = m_LocationInfo.Time_Font_Name;
			mPaint.setTextSize(City_Font_Size * GetScaleX());
			int x = (int) (City_Left * GetScaleX());
			int y = (int) (City_Top * GetScaleY() + getTextSize(mPaint));
			int iLeft = getLeftPosition(City_Align, City_Width, City_Left,
					strCity, mPaint);
			int iTop = getTopPosition(City_Align, City_Height, City_Top,
					strCity, mPaint);
			canvas.drawText(strCity, iLeft, iTop, mPaint);
		}
	}

	/**
	 * Date.getYear counts years from 1900, so adding 1900 gives the full year number.
	 */
	public String GetYear() {
		Calendar calendar = Calendar.getInstance();
		return "" + (calendar.getTime().getYear() + 1900);
	}

	public void DrawYear(Canvas canvas) {
		if (false == m_LocationInfo.Year_Font_Size.equals("")) {
			String strCity = GetYear();
			int color = Color.parseColor("#" + m_LocationInfo.Year_Font_Color);
			mPaint.setColor(color);

			int City_Width = Integer.parseInt(m_LocationInfo.Year_Width);
			int City_Height = Integer.parseInt(m_LocationInfo.Year_Height);
			int City_Top = Integer.parseInt(m_LocationInfo.Year_Top);
			int City_Left = Integer.parseInt(m_LocationInfo.Year_Left);
			int City_Align = Integer.parseInt(m_LocationInfo.Year_Align);
			int City_Font_Size = Integer
					.parseInt(m_LocationInfo.Year_Font_Size);
			String fontName = m_LocationInfo.Year_Font_Name;
			mPaint.setTextSize(City_Font_Size * GetScaleX());
			int x = (int) (City_Left * GetScaleX());
			int y = (int) (City_Top * GetScaleY() + getTextSize(mPaint));
			int iLeft = getLeftPosition(City_Align, City_Width, City_Left,
					strCity, mPaint);
			int iTop = getTopPosition(City_Align, City_Height, City_Top,
					strCity, mPaint);
			canvas.drawText(strCity, iLeft, iTop, mPaint);
		}
	}

	/**
	 * Formats the current moment with strFormat. If the pattern contains "MM", the two characters
	 * at that same index in the output are replaced with the month abbreviation. This works only
	 * when every field before "MM" prints exactly as many characters as its pattern letters. For
	 * example, "dd MM" yields "07 03" and then "07 MAR". With bDay, the weekday and a comma are
	 * placed in front.
	 */
	public String GetDate(String strFormat, boolean bDay) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
		Date dt = new java.util.Date(calendar.getTimeInMillis());
		String str = sdf.format(dt);
		// replace the numeric month with its abbreviated name
		int monthIndex = strFormat.indexOf("MM");
		if (monthIndex > -1) {
			// The substring uses the pattern's index in the formatted output. If it lands on
			// non-digits, as with a "MMM" pattern, parseInt throws NumberFormatException.
			String strMonth = str.substring(monthIndex, monthIndex + 2);
			int imonth = Integer.parseInt(strMonth);
			strMonth = TYPE_MONTH[imonth - 1];
			str = str.substring(0, monthIndex) + strMonth
					+ str.substring(monthIndex + 2);
		}
		if (bDay) {
			// getDay gives 0 for Sunday, which matches TYPE_DAY's order.
			int iday = dt.getDay();
			str = TYPE_DAY[iday] + "," + str;
		}
		return str;
	}

	/**
	 * In the layout's date format, "ee" asks for a weekday prefix and is removed, and commas
	 * become spaces before formatting. Trace for "ee,dd,MM": it becomes " dd MM", which formats to
	 * " 07 03", then " 07 MAR", and finally "Monday, 07 MAR". An empty format draws an empty
	 * string.
	 */
	public void DrawDate(Canvas canvas) {
		if (false == m_LocationInfo.Date_Font_Size.equals("")) {
			String strCity = "";
			if (false == m_LocationInfo.Date_Formatter.equals("")) {
				boolean bDay = false;
				if (m_LocationInfo.Date_Formatter.contains("ee")) {
					bDay = true;
				}
				String Date_Formatter = m_LocationInfo.Date_Formatter.replace(
						"ee", "").replace(",", " ");
				strCity = GetDate(Date_Formatter, bDay);
			}
			int color = Color.parseColor("#" + m_LocationInfo.Date_Font_Color);
			mPaint.setColor(color);

			int City_Width = Integer.parseInt(m_LocationInfo.Date_Width);
			int City_Height = Integer.parseInt(m_LocationInfo.Date_Height);
			int City_Top = Integer.parseInt(m_LocationInfo.Date_Top);
			int City_Left = Integer.parseInt(m_LocationInfo.Date_Left);
			int City_Align = Integer.parseInt(m_LocationInfo.Date_Align);
			int City_Font_Size = Integer
					.parseInt(m_LocationInfo.Date_Font_Size);
			String fontName = m_LocationInfo.Date_Font_Name;
			// Text is measured at the unscaled font size against the unscaled box width. If it is
			// too wide, the size is reduced by 5 just once before scaling; for example, size 30
			// with text 230 wide in a 200-wide box gives 25.
			mPaint.setTextSize(City_Font_Size);
			Rect rect = new Rect();
			mPaint.getTextBounds(strCity, 0, strCity.length(), rect);
			int iTextwidth = rect.width();
			if (iTextwidth > City_Width) {
				City_Font_Size = City_Font_Size - 5;
			}
			mPaint.setTextSize(City_Font_Size * GetScaleX());

			int x = (int) (City_Left * GetScaleX());
			int y = (int) (City_Top * GetScaleY() + getTextSize(mPaint));
			int iLeft = getLeftPosition(City_Align, City_Width, City_Left,
					strCity, mPaint);
			int iTop = getTopPosition(City_Align, City_Height, City_Top,
					strCity, mPaint);
			canvas.drawText(strCity, iLeft, iTop, mPaint);
		}
	}

	/**
	 * Returns the current weekday name, for example "Sunday" when getDay returns 0.
	 */
	public String GetWeek() {
		Calendar calendar = Calendar.getInstance();
		return TYPE_DAY[calendar.getTime().getDay()];
	}

	/**
	 * Draws the weekday name with the same scaling and alignment rules as the other text items.
	 */
	public void DrawWeek(Canvas canvas) {
		if (false == m_LocationInfo.Week_Font_Size.equals("")) {
			String strCity = GetWeek();
			int color = Color.parseColor("#" + m_LocationInfo.Week_Font_Color);
			mPaint.setColor(color);

			int City_Align = Integer.parseInt(m_LocationInfo.Week_Align);
			int City_Width = Integer.parseInt(m_LocationInfo.Week_Width);
			int City_Height = Integer.parseInt(m_LocationInfo.Week_Height);
			int City_Top = Integer.parseInt(m_LocationInfo.Week_Top);
			int City_Left = Integer.parseInt(m_LocationInfo.Week_Left);
			int City_Font_Size = Integer
					.parseInt(m_LocationInfo.Week_Font_Size);
			String fontName = m_LocationInfo.Week_Font_Name;
			mPaint.setTextSize(City_Font_Size * GetScaleX());

			int x = (int) (City_Left * GetScaleX());
			int y = (int) (City_Top * GetScaleY() + getTextSize(mPaint));
			int iLeft = getLeftPosition(City_Align, City_Width, City_Left,
					strCity, mPaint);
			int iTop = getTopPosition(City_Align, City_Height, City_Top,
					strCity, mPaint);
			canvas.drawText(strCity, iLeft, iTop, mPaint);
		}
	}

	/**
	 * Chooses a drawable from the weather code, decodes it and resizes it to the scaled box, then
	 * draws it with its top-left corner at the scaled position. This happens on every redraw.
	 * Height, left and top must also be numeric once the width is non-empty.
	 */
	public void DrawImage(Canvas canvas) {
		if (false == m_LocationInfo.WeatherImage_Width.equals("")) {
			int id = GetWeatherID();

			int iWeatherImage_Width = Integer
					.parseInt(m_LocationInfo.WeatherImage_Width);
			int iWeatherImage_Height = Integer
					.parseInt(m_LocationInfo.WeatherImage_Height);

			Bitmap b = decodeFile2(id, iWeatherImage_Width * GetScaleX(),
					iWeatherImage_Height * GetScaleY());

			int iWeatherImage_Left = Integer
					.parseInt(m_LocationInfo.WeatherImage_Left);
			int iWeatherImage_Top = Integer
					.parseInt(m_LocationInfo.WeatherImage_Top);
			canvas.drawBitmap(b, iWeatherImage_Left * GetScaleX(),
					iWeatherImage_Top * GetScaleY(), mPaint);
			Log.i("b", "b_w()=" + b.getWidth() + ",b_h=" + b.getHeight());
			Log.i("DrawImage", "iWeatherImage_Left()=" + iWeatherImage_Left
					* GetScaleX() + ",iWeatherImage_Top="
					+ iWeatherImage_Top * GetScaleY());
		}
	}

	/**
	 * Copies a w by h region whose top-left corner is (bx, by) in the bitmap to a region of the
	 * same size at (x, y) on the canvas, with no scaling and no paint.
	 */
	public static void drawImagetmp(Canvas canvas, android.graphics.Bitmap blt,
			int x, int y, int w, int h, int bx, int by) {
		Rect src = new Rect();// 图片 >>原矩形
		Rect dst = new Rect();// 屏幕 >>目标矩形

		src.left = bx;
		src.top = by;
		src.right = bx + w;
		src.bottom = by + h;

		dst.left = x;
		dst.top = y;
		dst.right = x + w;
		dst.bottom = y + h;
		canvas.drawBitmap(blt, src, dst, null);
	}

	/**
	 * Maps the weather code string to one of fifteen icons, and any unlisted code keeps the weat06
	 * default. The else-if chain stops at the first match, so a code that appears in two branches
	 * gets the earlier branch's icon.
	 */
	public int GetWeatherID() {
		int iid = R.drawable.weat06;
		if (m_WeatherInfo.strWeather.equals("8")
				|| m_WeatherInfo.strWeather.equals("9")
				|| m_WeatherInfo.strWeather.equals("40")) {
			iid = R.drawable.weat01;
		} else if (m_WeatherInfo.strWeather.equals("1")) {
			iid = R.drawable.weat02;
		} else if (m_WeatherInfo.strWeather.equals("7")
				|| m_WeatherInfo.strWeather.equals("15")
				|| m_WeatherInfo.strWeather.equals("16")
				|| m_WeatherInfo.strWeather.equals("17")
				|| m_WeatherInfo.strWeather.equals("18")
				|| m_WeatherInfo.strWeather.equals("42")
				|| m_WeatherInfo.strWeather.equals("46")) {
			iid = R.drawable.weat03;
		} else if (m_WeatherInfo.strWeather.equals("13")
				|| m_WeatherInfo.strWeather.equals("14")) {
			iid = R.drawable.weat04;
		} else if (m_WeatherInfo.strWeather.equals("0")
				|| m_WeatherInfo.strWeather.equals("2")
				|| m_WeatherInfo.strWeather.equals("23")) {
			iid = R.drawable.weat05;
		} else if (m_WeatherInfo.strWeather.equals("30")) {
			iid = R.drawable.weat06;
		} else if (m_WeatherInfo.strWeather.equals("26")
				|| m_WeatherInfo.strWeather.equals("27")
				|| m_WeatherInfo.strWeather.equals("28")
				|| m_WeatherInfo.strWeather.equals("29")
				|| m_WeatherInfo.strWeather.equals("44")) {
			iid = R.drawable.weat07;
		} else if (m_WeatherInfo.strWeather.equals("19")
				|| m_WeatherInfo.strWeather.equals("20")
				|| m_WeatherInfo.strWeather.equals("21")
				|| m_WeatherInfo.strWeather.equals("22")) {
			iid = R.drawable.weat08;
		} else if (m_WeatherInfo.strWeather.equals("25")) {
			iid = R.drawable.weat09;
		} else if (m_WeatherInfo.strWeather.equals("3")
				|| m_WeatherInfo.strWeather.equals("4")
				|| m_WeatherInfo.strWeather.equals("35")
				|| m_WeatherInfo.strWeather.equals("37")) {
			iid = R.drawable.weat10;
		} else if (m_WeatherInfo.strWeather.equals("6")
				|| m_WeatherInfo.strWeather.equals("10")
				|| m_WeatherInfo.strWeather.equals("11")
				|| m_WeatherInfo.strWeather.equals("12")
				|| m_WeatherInfo.strWeather.equals("35")) {
			iid = R.drawable.weat11;
		} else if (m_WeatherInfo.strWeather.equals("41")
				|| m_WeatherInfo.strWeather.equals("43")) {
			iid = R.drawable.weat12;
		} else if (m_WeatherInfo.strWeather.equals("38")
				|| m_WeatherInfo.strWeather.equals("39")
				|| m_WeatherInfo.strWeather.equals("45")
				|| m_WeatherInfo.strWeather.equals("47")) {
			iid = R.drawable.weat13;
		} else if (m_WeatherInfo.strWeather.equals("31")
				|| m_WeatherInfo.strWeather.equals("32")
				|| m_WeatherInfo.strWeather.equals("33")
				|| m_WeatherInfo.strWeather.equals("34")
				|| m_WeatherInfo.strWeather.equals("36")) {
			iid = R.drawable.weat14;
		} else if (m_WeatherInfo.strWeather.equals("24")) {
			iid = R.drawable.weat15;
		}

		return iid;
	}

	/**
	 * Divides the view width by 640 when m_bH is true, or by 1000 otherwise; a 1080-wide view with
	 * m_bH true gives 1.6875. Before layout the width is 0, so every scaled coordinate and font
	 * size becomes 0. Each call also writes log lines.
	 */
	public float GetScaleX() {
		float xScale = 1.0f;

		if (m_bH) {
			xScale = getWidth() / 640.0f;
		} else {
			xScale = getWidth() / 1000.0f;
		}
		Log.i("xScale", "xScale=" + xScale + ",  m_xScale=" + m_xScale
				+ ",m_yScale=" + m_yScale);
		Log.i("WH", "getWidth()=" + getWidth() + ",getHeight=" + getHeight());
		return xScale;
	}

	/**
	 * Divides the view height by 1000 when m_bH is true, or by 640 otherwise; a 1600-high view
	 * with m_bH true gives 1.6.
	 */
	public float GetScaleY() {
		float yScale = 1.0f;
		if (m_bH) {
			yScale = getHeight() / 1000.0f;
		} else {
			yScale = getHeight() / 640.0f;
		}
		Log.i("yScale", "yScale=" + yScale + ",  m_xScale=" + m_xScale
				+ ",m_yScale=" + m_yScale);

		return yScale;
	}

	/**
	 * For city C and country K, type "1" gives "C K", "2" gives "K C" and "3" gives "C.K". Type
	 * "0", "4" and any other value give C alone.
	 */
	public String getCityString() {
		String strCity;
		if (m_LocationInfo.City_Type.equals("0")) {
			strCity = m_WeatherInfo.strCity;
		} else if (m_LocationInfo.City_Type.equals("1")) {
			strCity = m_WeatherInfo.strCity + " " + m_WeatherInfo.strCountry;
		} else if (m_LocationInfo.City_Type.equals("2")) {
			strCity = m_WeatherInfo.strCountry + " " + m_WeatherInfo.strCity;
		} else if (m_LocationInfo.City_Type.equals("3")) {
			strCity = m_WeatherInfo.strCity + "." + m_WeatherInfo.strCountry;
		} else {
			strCity = m_WeatherInfo.strCity;
		}
		return strCity;
	}

	/**
	 * Decodes the whole drawable; the decode fills opt.outWidth and opt.outHeight with the decoded
	 * size. The target size divided by that size gives each axis's factor, so a 200-unit box from
	 * a 100-pixel image gives 2.0.
	 */
	public Bitmap decodeFile2(int id, float iw, float ih) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		Bitmap bm = BitmapFactory.decodeResource(getResources(), id, opt);
		int picWidth = opt.outWidth;
		int picHeight = opt.outHeight;
		// scale factors to reach the requested size
		float fw = iw / picWidth;
		float fh = ih / picHeight;
		return smallSize(bm, fw, fh);
	}

	/**
	 * Returns a new bitmap whose size is the original's size multiplied by the factors, with
	 * filtering on. For example, 100×80 with factors 2.0 and 1.5 gives 200×120.
	 */
	public Bitmap smallSize(Bitmap bitmap, float fdegreew, float fdegreeh) {
		Matrix matrix = new Matrix();// 创建操作图片用的matrix对象
		matrix.postScale(fdegreew, fdegreeh);// 设置缩放比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);// 建立新的bitmap，其内容是对原bitmap的缩放后的图
		return resizeBmp;
	}
}
