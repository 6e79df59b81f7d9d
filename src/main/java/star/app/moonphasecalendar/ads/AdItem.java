/*
 * Holds one ad's image URL and the link it opens; assignLink is what stores the link.
 */
package star.app.moonphasecalendar.ads;

public class AdItem {

	private String imageUrl;
	private String link;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void assignLink(String link) {
		this.link = link;
	}

}
