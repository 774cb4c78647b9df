/*
 * Runs ActivityCamera under Robolectric with a fixed GPS fix and a shadowed Geocoder whose admin
 * area each test chooses, so the camera's weather query goes to StubServer on port 8080. The
 * result lands in Datamanager and in the camera's own m_WeatherInfo. setUp registers a camera and
 * the location before each test. OpenCameraIn resets Datamanager, sets the city, builds the
 * activity and pumps the main looper until the city leaves its default. The tests then check the
 * converted values and the text LocationView draws for the temperature.
 */
package com.evreza.prinsnap.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.evreza.prinsnap.common.Datamanager;
import com.evreza.prinsnap.common.LocationView;
import com.evreza.prinsnap.common.WeatherInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import standin.StubServer;

/**
 * The camera screen's location goes through the geocoder to the weather stand-in, and
 * the weather reaches Datamanager (read by the edit screen) and the location card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityCameraWeatherTest.ShadowCityGeocoder.class)
public class ActivityCameraWeatherTest
{
	/** The geocoder's answer, set by the test (Robolectric's keeps one per Geocoder object). */
	@Implements(Geocoder.class)
	public static class ShadowCityGeocoder
	{
		/**
		 * Static, so every Geocoder instance answers with the same Address; OpenCameraIn replaces
		 * it before each activity is built.
		 */
		static Address s_Address;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int iMaxResults)
		{
			// Ignores the coordinates and the result limit and returns a one-element list holding
			// whatever s_Address currently is.
			return Collections.singletonList(s_Address);
		}
	}

	private StubServer m_Server;

	@Before
	public void setUp() throws Exception
	{
		// Points the prinsnap.host system property at the loopback address, where StubServer
		// listens on port 8080.
		System.setProperty("prinsnap.host", "127.0.0.1");
		m_Server = new StubServer(8080);
		// Adds camera id 0 with a default CameraInfo to Robolectric's camera shadow, so the
		// activity has a camera to open.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(35.68);
		location.setLongitude(139.69);
		// Enables GPS and gives it a last known fix of 35.68, 139.69; the shadowed geocoder
		// receives this fix but does not use it.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	@After
	public void tearDown()
	{
		// Stopping the server releases port 8080, so the next test's setUp can bind it again.
		m_Server.Stop();
	}

	private static ActivityCamera OpenCameraIn(String strAdminArea) throws Exception
	{
		// Without this reset, the second call in a test would exit the wait at once, because the
		// previous city (for example "Osaka") already differs from the default.
		Datamanager.unInit();
		ShadowCityGeocoder.s_Address = new Address(Locale.US);
		ShadowCityGeocoder.s_Address.setAdminArea(strAdminArea);
		ShadowCityGeocoder.s_Address.setCountryName("Japan");
		// setup() takes the activity through create, start and resume, which starts the location
		// lookup and weather query.
		ActivityCamera camera = Robolectric.buildActivity(ActivityCamera.class).setup().get();
		// The query runs on a worker thread; its message 5 redraws the card.
		for (int i = 0; i < 500 && Datamanager.getWeatherInfo().strCity.equals(new WeatherInfo().strCity); i++)
		{
			// Polls up to 500 times at 10 ms, about 5 s, idling the main looper each time; on
			// timeout it returns anyway and the assertions report the miss.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return camera;
	}

	@Test
	public void CityWeatherReachesTheCardAndUnknownCityKeepsPresets() throws Exception
	{
		// The arguments map to the fields asserted below: city, Fahrenheit temperature, weather
		// code, humidity, wind speed, sunrise, sunset; 77 °F gives (77 − 32) × 5 / 9 = 25.0 °C.
		m_Server.weather.PutWeather("Osaka", "77", "32", "55", "9", "5:01 am", "7:02 pm");
		// The admin area is "Osaka City" but the stored city is "Osaka", so the trailing " City"
		// is dropped before the lookup.
		ActivityCamera camera = OpenCameraIn("Osaka City");
		WeatherInfo weather = Datamanager.getWeatherInfo();
		assertEquals("Osaka", weather.strCity);
		assertEquals("25.0", weather.strTemp);
		assertEquals("55", weather.strhumidity);
		assertEquals("9", weather.strspeed);
		assertEquals("5:01 am", weather.strSun);
		assertEquals("7:02 pm", weather.strSunset);
		assertEquals("32", weather.strWeather);
		assertEquals("25.0", camera.m_WeatherInfo.strTemp);

		// Atlantis has no PutWeather entry, so the city is still recorded but the temperature and
		// sunrise keep the WeatherInfo defaults.
		camera = OpenCameraIn("Atlantis");
		assertEquals("Atlantis", Datamanager.getWeatherInfo().strCity);
		assertEquals(new WeatherInfo().strTemp, Datamanager.getWeatherInfo().strTemp);
		assertEquals(new WeatherInfo().strSun, Datamanager.getWeatherInfo().strSun);
		assertEquals("查無資料", camera.m_WeatherInfo.m_strMessage);
	}

	@Test
	public void CardShowsTheWholeDegreesOfAOneDigitOrNegativeTemperature() throws Exception
	{
		// 41 °F is 5 °C, and 14 °F is -10 °C
		m_Server.weather.PutWeather("Nara", "41", "32", "70", "3", "5:20 am", "6:50 pm");
		// Sapporo gives (14 − 32) × 5 / 9 = −10 °C, a negative two-digit value next to Nara's
		// one-digit 5.
		m_Server.weather.PutWeather("Sapporo", "14", "16", "80", "5", "6:40 am", "4:10 pm");
		for (String[] cityShown : new String[][] { { "Nara", "5" }, { "Sapporo", "-10" } })
		{
			ActivityCamera camera = OpenCameraIn(cityShown[0]);
			// Fills m_LocationParser's list; the card is built from its first entry.
			camera.vInitial_LocalLocation();
			LocationView card = new LocationView(camera, null);
			card.SetLocationInfo(camera.m_LocationParser.m_LocationInfoV_vec.get(0), camera.m_WeatherInfo, true, 1, 1);
			StringBuilder drawn = new StringBuilder();
			// This Canvas subclass records every string passed to drawText, so drawn holds exactly
			// what DrawTemp writes, such as "5" rather than "5.0".
			card.DrawTemp(new Canvas(Bitmap.createBitmap(700, 900, Bitmap.Config.ARGB_8888))
			{
				@Override
				public void drawText(String strText, float x, float y, Paint paint)
				{
					drawn.append(strText);
				}
			});
			assertEquals(cityShown[1], drawn.toString());
		}
	}
}
