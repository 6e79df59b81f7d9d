/*
 * Holds one promoted app's name, icon URL and store link, filled by AppLinkLoader from a JSON
 * entry and read by AppListAdapter.
 */
package star.app.moonphasecalendar.promo.model;

public class AppItem {

	private String name;
	private String iconUrl;
	private String link;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
