/*
 * Mutable holder for one listed app's name, URL and image string, all filled through setters and
 * null until set.
 */
package app.dalnodor.videocallrecorder.splashexit.Models;

public class AppList {
	private String appName, appUrl, appImage;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public void setAppImage(String appImage) {
		this.appImage = appImage;
	}
}
