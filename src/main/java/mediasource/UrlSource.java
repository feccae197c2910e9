/*
 * Audio source given by a URL string and a local flag, and it can feed either player path.
 * MediaPlayer receives the URL directly. The sound-pool player is released and then given this
 * source. Two sources are equal when both fields match.
 */
package mediasource;

import android.media.MediaPlayer;

import java.util.Objects;

import player.SoundPoolPlayer;

public final class UrlSource implements AudioSource {

	public final String url;
	public final boolean isLocal;

	public UrlSource(String url, boolean isLocal) {
		this.url = url;
		this.isLocal = isLocal;
	}

	@Override
	public void playWithSoundPool(SoundPoolPlayer soundPoolPlayer) {
		soundPoolPlayer.release();
		soundPoolPlayer.setUrlSource(this);
	}

	@Override
	public void applyToPlayer(final MediaPlayer mediaPlayer) {
		try {
			mediaPlayer.setDataSource(url);
		} catch (final Throwable e) {
			// Checked failures from setDataSource, such as IOException, escape unwrapped.
			throw rethrow(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if(this == o) {
			return true;
		}
		if(!(o instanceof UrlSource)) {
			return false;
		}
		UrlSource other = (UrlSource) o;
		if(!Objects.equals(url, other.url)) {
			return false;
		}
		return isLocal == other.isLocal;
	}

	@Override
	public int hashCode() {
		// The hash is the url hash times 31, plus 1 when local. For example, a url hash of 2 with
		// local true gives 63.
		int result = url.hashCode() * 31;
		return result + (isLocal ? 1 : 0);
	}

	@Override
	public String toString() {
		return "UrlSource(url=" + url + ", isLocal=" + isLocal + ")";
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
