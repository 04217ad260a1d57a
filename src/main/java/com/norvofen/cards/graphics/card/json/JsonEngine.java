package com.norvofen.cards.graphics.card.json;

import com.google.b.f;
import com.google.b.g;

public class JsonEngine {

	private f gson;

	/**
	 * Built once per engine, with CardSpecAdapter registered against CardSpec.class.
	 */
	public JsonEngine() {
		gson = new g().a().a(CardSpec.class,
											   new CardSpecAdapter()).b();
	}

	public <T> T read(String content, Class<T> classToRead) {
		return gson.a(content, classToRead);
	}

}
