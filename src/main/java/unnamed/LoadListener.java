package unnamed;

import java.util.ArrayList;

/**
 * Texture manager: keeps the textures the game has loaded, which the renderer builds from their
 * placed images and uploads.
 */
public class LoadListener {

	/** Loaded textures, each once, in loading order. */
	final ArrayList<Texture> textures = new ArrayList<Texture>();

	public LoadListener() {
	}

	/**
	 * Loads the given textures; a texture that is already loaded is not added again.
	 */
	public void loadTextures(Texture... textures) {
		for (Texture texture : textures) {
			// contains compares with equals and sees textures added earlier in this call, so
			// loadTextures(a, a) stores a once.
			if (!this.textures.contains(texture)) {
				this.textures.add(texture);
			}
		}
	}
}
