/*
 * Audio source backed by an in-memory byte array, usable only on the MediaPlayer path. It hands
 * the player a media data source wrapping the bytes and rejects sound-pool playback outright.
 * Equality and hashing follow the wrapped data source.
 */
package mediasource;

import datasource.ByteArrayMediaDataSource;

import android.media.MediaPlayer;

import java.util.Objects;

import player.SoundPoolPlayer;

import unnamed.ErrorReporter;

public final class BytesSource implements AudioSource {

	public final ByteArrayMediaDataSource dataSource;

	public BytesSource(final byte[] bytes) {
		this.dataSource = new ByteArrayMediaDataSource(bytes);
	}

	@Override
	public void playWithSoundPool(SoundPoolPlayer soundPoolPlayer) {
		// This always throws, so callers must route byte sources away from the sound-pool player.
		throw new IllegalStateException("Bytes sources are not supported on LOW_LATENCY mode" +
				" yet.");
	}

	@Override
	public void applyToPlayer(MediaPlayer mediaPlayer) {
		mediaPlayer.setDataSource(dataSource);
	}

	@Override
	public boolean equals(Object o) {
		if(this == o) {
			return true;
		}
		if(!(o instanceof BytesSource)) {
			return false;
		}
		BytesSource other = (BytesSource) o;
		return Objects.equals(dataSource, other.dataSource);
	}

	@Override
	public int hashCode() {
		return ErrorReporter.hashCodeOf(dataSource);
	}

	@Override
	public String toString() {
		return "BytesSource(dataSource=" + dataSource + ")";
	}
}
