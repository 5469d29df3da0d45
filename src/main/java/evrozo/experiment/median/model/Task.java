/*
 * Wraps a raw response string and a status code, and pulls integer id, position and size values
 * out of tag pairs in that response. Each getter parses its value on first call only when the
 * status is SUCCESSFUL and keeps it in its field for later calls.
 */
package evrozo.experiment.median.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Task {

	private String response;
	/**
	 * Each stays null until its getter finds its tag, so null means not yet parsed, status not
	 * successful, or tag absent.
	 */
	private Integer id, x, y, width, height, status;

	public static final int ERROR_SERVER = -1;
	public static final int ERROR_CLIENT = -2;

	public static final int DENIED = -1;
	public static final int SUCCESSFUL = 1;	

	public Task(String response, Integer status) {
		this.response = response;
		this.status = status;
	}

	public Integer getId() {
		// byteValue compares only the low 8 bits of status with SUCCESSFUL; a missing tag leaves
		// id null, so every later call searches again.
		if (id == null && status.byteValue() == SUCCESSFUL) {
			// The non-greedy DOTALL match takes the first tag pair even across line breaks;
			// parseInt throws NumberFormatException if the enclosed text is not a plain integer,
			// such as one with spaces.
			Pattern regex = Pattern.compile("<id>(.*?)</id>",Pattern.DOTALL);
			Matcher matcher = regex.matcher(response);
			if (matcher.find()) {
				id = Integer.parseInt(matcher.group(1));
			}
		}
		return id;
	}

	public Integer getX() {
		if (x == null && status.byteValue() == SUCCESSFUL) {
			Pattern regex = Pattern.compile("<x>(.*?)</x>",Pattern.DOTALL);
			Matcher matcher = regex.matcher(response);
			if (matcher.find()) {
				x = Integer.parseInt(matcher.group(1));
			}
		}
		return x;
	}

	public Integer getY() {
		if (y == null && status.byteValue() == SUCCESSFUL) {
			Pattern regex = Pattern.compile("<y>(.*?)</y>",Pattern.DOTALL);
			Matcher matcher = regex.matcher(response);
			if (matcher.find()) {
				y = Integer.parseInt(matcher.group(1));
			}
		}
		return y;
	}

	public Integer getWidth() {
		if (width == null && status.byteValue() == SUCCESSFUL) {
			Pattern regex = Pattern.compile("<w>(.*?)</w>",Pattern.DOTALL);
			Matcher matcher = regex.matcher(response);
			if (matcher.find()) {
				width = Integer.parseInt(matcher.group(1));
			}
		}
		return width;
	}

	public Integer getHeight() {
		if (height == null && status.byteValue() == SUCCESSFUL) {
			Pattern regex = Pattern.compile("<h>(.*?)</h>",Pattern.DOTALL);
			Matcher matcher = regex.matcher(response);
			if (matcher.find()) {
				height = Integer.parseInt(matcher.group(1));
			}
		}
		return height;
	}

	/**
	 * Unboxes status, so a null status given to the constructor throws NullPointerException here.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
