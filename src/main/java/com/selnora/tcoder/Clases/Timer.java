package com.selnora.tcoder.Clases;

import android.util.Log;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * All state is static, shared by every screen until reInit() clears it.
 */
public class Timer {
	// Constantes

	public final static int MODE_TIME = 0;
	public final static int MODE_TCODE = 1;

	// Variables
	public static int mode = MODE_TCODE;
	static boolean init = false;
	public static int tcHours = 0;
	public static int tcMinutes = 0;
	public static int tcSeconds = 0;
	static GregorianCalendar tcodeDate;

	// Getters
	public static int getHours() {
		return tcHours;
	}

	public static int getMinutes() {
		return tcMinutes;
	}

	public static int getSeconds() {
		return tcSeconds;
	}

	// Setters
	public static void setHours(int t) {
		Log.d("Timer", "Cambio horas");
		tcHours = t;
	}

	public static void setMinutes(int t) {
		Log.d("Timer", "Cambio minutos");
		tcMinutes = t;
	}

	public static void setSeconds(int t) {
		Log.d("Timer", "Cambio segundos");
		tcSeconds = t;
	}

	/**
	 * Reinicia los valores del tiempo a 0s
	 * Pone el cronometro en modo tcode
	 */
	public static void reInit() {
		tcHours = 0;
		tcMinutes = 0;
		tcSeconds = 0;
		mode = MODE_TCODE;
		// Sets a start point, so getTime() and stop() have one even if start() is never called
		// again.
		tcodeDate = new GregorianCalendar();
	}

	/**
	 * Realiza todo el previo al comenzar el cronometrado del tiempo del tcode
	 */
	public static void start() {
		// Repeated calls while running keep the first start instant. In MODE_TIME only the running
		// flag is set.
		if (!init) {
			if (mode == MODE_TCODE)
				tcodeDate = new GregorianCalendar();
			init = true;
		}
	}

	/**
	 * Se encarga de almacenar la diferencia de tiempo en horas, minutos y
	 * segundos, adicionalmente resetea el estado del timer a off
	 */
	public static void stop() {
		// Needs tcodeDate from start() or reInit() first. Otherwise it is null and this throws.
		GregorianCalendar now = new GregorianCalendar();
		long diff = (now.getTimeInMillis() - tcodeDate.getTimeInMillis()) / 1000;
		// The elapsed time adds onto the stored fields, so a restart continues from the last stop.
		// Example: stored 00:01:30 plus 45 s elapsed gives 135 s, shown as 00:02:15.
		diff = tcHours * 3600 + diff + tcMinutes * 60 + tcSeconds;
		Log.d("Timer", Long.toString(diff));
		// diff / 3600 is integer division, so hours is truncated and the rounding changes nothing.
		int hours = Math.round(diff / 3600);
		int minutes = Math.round((diff - (3600 * hours)) / 60);
		int seconds = Math.round(diff - ((hours * 3600) + (minutes * 60)));
		// Almacenar los datos aqui
		Timer.setHours(hours);
		Timer.setMinutes(minutes);
		Timer.setSeconds(seconds);
		// cambio el estado del timer a apagado
		init = false;
	}

	/**
	 * Paso necesario para definir el modo del cronometro, este paso depende de
	 * la constante, Timer.MODE_TIME sera un timer digital
	 * Timer.MODE_TCODE sera un cronometro tcoder que se parara mediante la
	 * llamada del metodo Timer.stop()
	 * 
	 * @param mode
	 */
	public static void setMode(int mode) {
		// Stops a running count without adding its elapsed time to the stored fields.
		init = false;
		Timer.mode = mode;
	}

	public static boolean isRuning() {
		// Clock mode always counts as running, since it shows the current time.
		return mode == MODE_TIME ? true : init;
	}

	public static String getTime() {
		int hours = 0;
		int minutes = 0;
		int seconds = 0;

		if (mode == MODE_TIME) {
			GregorianCalendar dt = new GregorianCalendar();
			hours = dt.get(Calendar.HOUR_OF_DAY);
			minutes = dt.get(Calendar.MINUTE);
			seconds = dt.get(Calendar.SECOND);
		}
		if (mode == MODE_TCODE) {
			GregorianCalendar now = new GregorianCalendar();
			if (init) {
				long diff = (now.getTimeInMillis() - tcodeDate
						.getTimeInMillis()) / 1000;
				diff = tcHours * 3600 + diff + tcMinutes * 60 + tcSeconds;
				Log.d("Timer", Long.toString(diff));
				hours = Math.round(diff / 3600);
				minutes = Math.round((diff - (3600 * hours)) / 60);
				seconds = Math.round(diff - ((hours * 3600) + (minutes * 60)));
			} else {
				long diff = ((long) (tcHours * 3600) + tcMinutes * 60 + tcSeconds);
				Log.d("Timer", Long.toString(diff));
				hours = Math.round(diff / 3600);
				minutes = Math.round((diff - (3600 * hours)) / 60);
				seconds = Math.round(diff - ((hours * 3600) + (minutes * 60)));
			}
		}

		String stringToReturn = "";
		// Each field is padded to two digits. Hours past 99 print in full, for example 125:00:00.
		stringToReturn += hours < 10 ? "0" + hours : "" + hours;
		stringToReturn += ":";
		stringToReturn += minutes < 10 ? "0" + minutes : "" + minutes;
		stringToReturn += ":";
		stringToReturn += seconds < 10 ? "0" + seconds : "" + seconds;
		return stringToReturn;
	}
}
