package com.lge.ime.logic.input.hangul;

import android.util.SparseArray;

public class HangulKeyProcessor {


	private static final SparseArray<Character> key1Map = new SparseArray<Character>();
	private static final SparseArray<Character> key2Map = new SparseArray<Character>();
	private static final SparseArray<Character> key3Map = new SparseArray<Character>();
	private static final SparseArray<Character> key4Map = new SparseArray<Character>();
	private static final SparseArray<Character> key5Map = new SparseArray<Character>();
	private static final SparseArray<Character> key6Map = new SparseArray<Character>();
	private static final SparseArray<Character> key7Map = new SparseArray<Character>();
	private static final SparseArray<Character> key8Map = new SparseArray<Character>();
	private static final SparseArray<Character> key9Map = new SparseArray<Character>();
	private static final SparseArray<Character> key0Map = new SparseArray<Character>();

	enum KeyType {
		KEY_0(true, '\u3147', key0Map),
		KEY_1(false, '\u3163', key1Map),
		KEY_2(false, '\u318D', key2Map),
		KEY_3(false, '\u3161', key3Map),
		KEY_4(true, '\u3131', key4Map),
		KEY_5(true, '\u3134', key5Map),
		KEY_6(true, '\u3137', key6Map),
		KEY_7(true, '\u3142', key7Map),
		KEY_8(true, '\u3145', key8Map),
		KEY_9(true, '\u3148', key9Map),
		KEY_SPACE(true, '\u0000', null),
		KEY_BACKSPACE(true, '\u0000', null);

		KeyType(boolean repeatable, char jamo, SparseArray<Character> jamoMap) {
			this.repeatable = repeatable;
			this.jamo = jamo;
			this.jamoMap = jamoMap;
		}

		private final boolean repeatable;
		private final char jamo;
		private final SparseArray<Character> jamoMap;

		private static final SparseArray<KeyType> keyByCode = new SparseArray<KeyType>();
		static {
			keyByCode.put(12615, KEY_0);
			keyByCode.put(12643, KEY_1);
			keyByCode.put(12685, KEY_2);
			keyByCode.put(12641, KEY_3);
			keyByCode.put(12593, KEY_4);
			keyByCode.put(12596, KEY_5);
			keyByCode.put(12599, KEY_6);
			keyByCode.put(12610, KEY_7);
			keyByCode.put(12613, KEY_8);
			keyByCode.put(12616, KEY_9);

			keyByCode.put(-4, KEY_SPACE);
			keyByCode.put(-3, KEY_BACKSPACE);
		}

		static KeyType fromCode(int code) {
			return keyByCode.get(code);
		}

		public char getJamo() {
			return this.jamo;
		}

		public boolean isRepeatable() {
			return repeatable;
		}

		public SparseArray<Character> getJamoMap() {
			return jamoMap;
		}
	};

	static {
		key1Map.put(12685, '\u3153');
		key1Map.put(8229, '\u3155');
		key1Map.put(12623, 'ㅐ');
		key1Map.put(12625, '\u3152');
		key1Map.put(12627, '\u3154');
		key1Map.put(12629, '\u3156');
		key1Map.put(12631, '\u315A');
		key1Map.put(12632, '\u3159');
		key1Map.put(12636, 'ㅟ');
		key1Map.put(12637, 'ㅞ');
		key1Map.put(12640, '\u315D');
		key1Map.put(12641, 'ㅢ');

		key2Map.put(12685, '\u2025');
		key2Map.put(8229, '\u318D');
		key2Map.put(12643, '\u314F');
		key2Map.put(12623, '\u3151');
		key2Map.put(12625, '\u314F');
		key2Map.put(12641, 'ㅜ');
		key2Map.put(12636, '\u3160');
		key2Map.put(12640, '\u315C');
		key2Map.put(12634, 'ㅘ');

		key3Map.put(12685, 'ㅗ');
		key3Map.put(8229, '\u315B');

		key4Map.put(12619, 'ㄲ');
		key4Map.put(12594, 'ㄱ');
		key4Map.put(12593, 'ㅋ');

		key5Map.put(12596, 'ㄹ');
		key5Map.put(12601, 'ㄴ');

		key6Map.put(12620, 'ㄸ');
		key6Map.put(12600, 'ㄷ');
		key6Map.put(12599, 'ㅌ');

		key7Map.put(12621, 'ㅃ');
		key7Map.put(12611, 'ㅂ');
		key7Map.put(12610, 'ㅍ');

		key8Map.put(12622, 'ㅆ');
		key8Map.put(12614, 'ㅅ');
		key8Map.put(12613, 'ㅎ');

		key9Map.put(12618, 'ㅉ');
		key9Map.put(12617, 'ㅈ');
		key9Map.put(12616, 'ㅊ');

		key0Map.put(12615, 'ㅁ');
		key0Map.put(12609, 'ㅇ');
	}

	private final ComposerOutput output;
	private KeyType currentKey;

	private final HangulSyllable committedBuffer;

	private final HangulSyllable composingBuffer;

	public HangulKeyProcessor(final ComposerOutput output) {
		committedBuffer = new HangulSyllable();
		composingBuffer = new HangulSyllable();

		this.output = output;
	}

	public boolean reset() {
		committedBuffer.clear();
		composingBuffer.clear();
		return true;
	}

	private boolean handleBackspace() {
		if (!composingBuffer.removeLast()) {
			reset();
			return false;
		}

		output.updateComposingText(composingBuffer.toString());
		return true;
	}

	@SuppressWarnings("incomplete-switch")
	private void handleComposingKey() {
		switch (composingBuffer.getPhase()) {
		case CHO:
			handleInitialConsonant();
			break;
		case JUNG_ONLY:
			handleVowelAlone();
			break;
		case JUNG:
			handleVowelAfterInitial();
			break;
		case JONG1:
			handleFinalConsonant1();
			break;
		case JONG2:
			handleFinalConsonant2();
			break;
		}

		if (committedBuffer.isEmpty()) {
			output.updateComposingText(composingBuffer.toString());
		} else {
			output.updateComposingText(committedBuffer.toString() + composingBuffer.toString());
		}
	}

	private void handleInitialConsonant() {
		Character map = currentKey.getJamoMap().get(composingBuffer.getCho());
		if (map == null) {
			output.clearComposing();
			committedBuffer.clear();
			composingBuffer.setCho(currentKey.getJamo());
		} else {
			switch (committedBuffer.getPhase()) {
			case JUNG:
				if (committedBuffer.isJongCode(map)) {
					composingBuffer.copyFrom(committedBuffer);
					committedBuffer.clear();
					composingBuffer.setJong(map);
				} else {
					composingBuffer.setCho(map);
				}
				break;
			case JONG1:
				char j1 = committedBuffer.getJong1();
				if (composingBuffer.combineJong(j1, map) == '\0') {
					composingBuffer.setCho(map);
				} else {
					composingBuffer.copyFrom(committedBuffer);
					committedBuffer.clear();
					composingBuffer.setJong(map);
				}
				break;
			default:
				composingBuffer.setCho(map);
			}
		}
	}

	private void handleFinalConsonant1() {
		char j1 = composingBuffer.getLastJong();
		Character map = currentKey.getJamoMap().get(j1);
		if (map == null) {
			char newCho = currentKey.getJamo();
			if (composingBuffer.combineJong(j1, newCho) == '\0') {
				committedBuffer.copyFrom(composingBuffer);
				composingBuffer.clear();
				composingBuffer.setCho(newCho);
			} else {
				composingBuffer.setJong(newCho);
			}
		} else {
			composingBuffer.popJong();
			if (composingBuffer.isJongCode(map)) {
				composingBuffer.setJong(map);
			} else {
				committedBuffer.copyFrom(composingBuffer);
				composingBuffer.clear();
				composingBuffer.setCho(map);
			}
		}
	}

	private void handleFinalConsonant2() {
		char j2 = composingBuffer.getJong2();
		char c = currentKey.getJamo();

		Character map = currentKey.getJamoMap().get(j2);
		if (map == null) {
			output.clearComposing();
			committedBuffer.clear();
			composingBuffer.clear();
			composingBuffer.setCho(c);
		} else {
			char j1 = composingBuffer.getJong1();
			char c1 = composingBuffer.combineJong(j1, map);
			composingBuffer.popJong();
			if (c1 == '\0') {
				committedBuffer.copyFrom(composingBuffer);
				composingBuffer.clear();
				composingBuffer.setCho(map);
			} else {
				composingBuffer.setJong(map);
			}
		}
	}

	private void handleVowelAfterInitial() {
		char jong2 = currentKey.getJamo();
		if (composingBuffer.isJongCode(jong2) && composingBuffer.getJung() != '\u318D'
				&& composingBuffer.getJung() != '\u2025') {
			composingBuffer.setJong(jong2);
		} else {
			output.clearComposing();
			committedBuffer.clear();
			composingBuffer.clear();
			composingBuffer.setCho(jong2);
		}
	}

	private void handleVowelAlone() {
		output.updateComposingText(composingBuffer.toString());
		output.clearComposing();
		committedBuffer.clear();
		composingBuffer.clear();
		composingBuffer.setCho(currentKey.getJamo());
	}

	private void handleShiftKey() {
		switch (currentKey) {
		case KEY_1:
			handleMappedKey(key1Map);
			break;

		case KEY_2:
			handleMappedKey(key2Map);
			break;

		case KEY_3:
			handleMappedKey(key3Map);
			break;
		}

		if (!committedBuffer.isEmpty()) {
			output.updateComposingText(committedBuffer.toString());
			output.clearComposing();
			committedBuffer.clear();
		}

		output.updateComposingText(composingBuffer.toString());

	}

	private boolean handleSpace() {
		boolean isComposing = !composingBuffer.isEmpty();

		if (isComposing) {
			output.clearComposing();
			reset();
		}
		return isComposing;
	}

	public boolean onKey(int code) {
		final int ch = code == 183 ? 0x318D : code;

		currentKey = KeyType.fromCode(ch);
		if (currentKey == null) {
			reset();
			return false;
		}

		switch (currentKey) {
		case KEY_BACKSPACE:
			return handleBackspace();

		case KEY_SPACE:
			return handleSpace();

		default:
			if (currentKey.isRepeatable()) {
				handleComposingKey();
			} else {
				handleShiftKey();
			}
			return true;
		}
	}

	private void handleMappedKey(SparseArray<Character> map) {
		switch (composingBuffer.getPhase()) {
		case CHO:
			composingBuffer.setJung(currentKey.getJamo());
			if (composingBuffer.isEmpty()) {
				output.clearComposing();
				committedBuffer.clear();
			}

			break;
		case JUNG_ONLY:
		case JUNG:
			Character c = map.get(composingBuffer.getJung());
			if (c == null) {
				output.clearComposing();
				committedBuffer.clear();
				composingBuffer.clear();
				composingBuffer.setJung(currentKey.getJamo());

			} else {
				composingBuffer.setJung(c);
			}
			break;
		case JONG1:
		case JONG2:
			committedBuffer.copyFrom(composingBuffer);

			composingBuffer.clear();
			composingBuffer.setCho(committedBuffer.popJong());
			composingBuffer.setJung(currentKey.getJamo());
			break;

		}
	}
}
