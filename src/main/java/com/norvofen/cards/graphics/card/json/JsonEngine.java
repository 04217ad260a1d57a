/*
 * Holds a Gson instance with CardSpecAdapter registered for CardSpec, so that read parses JSON
 * text into the requested type.
 */
package com.norvofen.cards.graphics.card.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonEngine {

	private Gson gson;

	public JsonEngine() {
		gson = new GsonBuilder().setPrettyPrinting().registerTypeAdapter(CardSpec.class,
											   new CardSpecAdapter()).create();
	}

	public <T> T read(String content, Class<T> classToRead) {
		return gson.fromJson(content, classToRead);
	}

}
