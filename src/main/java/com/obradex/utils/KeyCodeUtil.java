/*
 * Classifies Android KeyEvent key codes and translates them into a separate numeric code space.
 * One static check reports whether a key belongs to a fixed set of modifier, arrow, editing, lock,
 * function, numpad and punctuation keys. Letter and top-row digit keys are not in that set. A
 * second static method returns the numeric code for a key in the set, or 0 for any other key. The
 * two methods cover the same keys, so every key the check accepts maps to a nonzero value, and
 * with no shared state they can be called in any order.
 */
package com.obradex.utils;

import android.view.KeyEvent;

public class KeyCodeUtil
{

	/**
	 * Returns true only for key codes that the mapping method below turns into a nonzero value.
	 * For example, KEYCODE_F5 gives true, while KEYCODE_A gives false.
	 */
	public static boolean CheckSpecialKeysExtPhyKB(int keyCode)
	{
		// Stays false unless the key matches one of the listed codes.
		boolean flag = false;
		// Some codes, such as SPACE, ENTER, DEL and PERIOD, appear more than once in this chain; a
		// repeated test can only repeat a true result, so removing one changes nothing, but the
		// set of keys must be kept in step with the mapping method.
		if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT
				|| keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_PERIOD
				|| keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
				|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				|| keyCode == KeyEvent.KEYCODE_META_LEFT || keyCode == KeyEvent.KEYCODE_META_RIGHT
				|| keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_ENTER
				|| keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_PERIOD
				|| keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
				|| keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				|| keyCode == KeyEvent.KEYCODE_CTRL_LEFT || keyCode == KeyEvent.KEYCODE_CTRL_RIGHT
				|| keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_PAGE_UP
				|| keyCode == KeyEvent.KEYCODE_PAGE_DOWN || keyCode == KeyEvent.KEYCODE_ALT_LEFT
				|| keyCode == KeyEvent.KEYCODE_ALT_RIGHT || keyCode == KeyEvent.KEYCODE_ESCAPE
				|| keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_INSERT
				|| keyCode == KeyEvent.KEYCODE_FORWARD_DEL || keyCode == KeyEvent.KEYCODE_MOVE_END
				|| keyCode == KeyEvent.KEYCODE_MOVE_HOME || keyCode == KeyEvent.KEYCODE_TAB
				|| keyCode == KeyEvent.KEYCODE_SYSRQ || keyCode == KeyEvent.KEYCODE_BREAK
				|| keyCode == KeyEvent.KEYCODE_SCROLL_LOCK || keyCode == KeyEvent.KEYCODE_NUM_LOCK
				|| keyCode == KeyEvent.KEYCODE_GRAVE || keyCode == KeyEvent.KEYCODE_EQUALS
				|| keyCode == KeyEvent.KEYCODE_LEFT_BRACKET || keyCode == KeyEvent.KEYCODE_RIGHT_BRACKET
				|| keyCode == KeyEvent.KEYCODE_BACKSLASH || keyCode == KeyEvent.KEYCODE_SLASH
				|| keyCode == KeyEvent.KEYCODE_SEMICOLON || keyCode == KeyEvent.KEYCODE_BACKSLASH
				|| keyCode == KeyEvent.KEYCODE_APOSTROPHE || keyCode == KeyEvent.KEYCODE_COMMA
				|| keyCode == KeyEvent.KEYCODE_PERIOD || keyCode == KeyEvent.KEYCODE_MINUS
				|| keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_F1
				|| keyCode == KeyEvent.KEYCODE_F2 || keyCode == KeyEvent.KEYCODE_F3
				|| keyCode == KeyEvent.KEYCODE_F4 || keyCode == KeyEvent.KEYCODE_F5
				|| keyCode == KeyEvent.KEYCODE_F6 || keyCode == KeyEvent.KEYCODE_F7
				|| keyCode == KeyEvent.KEYCODE_F8 || keyCode == KeyEvent.KEYCODE_F9
				|| keyCode == KeyEvent.KEYCODE_F10 || keyCode == KeyEvent.KEYCODE_F11
				|| keyCode == KeyEvent.KEYCODE_F12 || keyCode == KeyEvent.KEYCODE_NUMPAD_0
				|| keyCode == KeyEvent.KEYCODE_NUMPAD_1 || keyCode == KeyEvent.KEYCODE_NUMPAD_2
				|| keyCode == KeyEvent.KEYCODE_NUMPAD_3 || keyCode == KeyEvent.KEYCODE_NUMPAD_4
				|| keyCode == KeyEvent.KEYCODE_NUMPAD_5 || keyCode == KeyEvent.KEYCODE_NUMPAD_6
				|| keyCode == KeyEvent.KEYCODE_NUMPAD_7 || keyCode == KeyEvent.KEYCODE_NUMPAD_8
				|| keyCode == KeyEvent.KEYCODE_NUMPAD_9 || keyCode == KeyEvent.KEYCODE_NUMPAD_MULTIPLY
				|| keyCode == KeyEvent.KEYCODE_NUMPAD_ADD || keyCode == KeyEvent.KEYCODE_NUMPAD_SUBTRACT
				|| keyCode == KeyEvent.KEYCODE_NUMPAD_DOT || keyCode == KeyEvent.KEYCODE_NUMPAD_DIVIDE
				|| keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_ENTER)
		{
			flag = true;
		}
		// Any unmatched key, including negative or unknown codes, reaches here with false.
		return flag;
	}

	/**
	 * Looks up the numeric code for one key and returns 0 when the key is not handled, so callers
	 * can treat 0 as "no mapping".
	 */
	public static int ExtrPhyKBSpecialKeysMapping(int keyCode)
	{
		// 0 is what is returned for any key that no test below matches.
		int result = 0;
		// The tests are independent ifs rather than else-ifs, so every one is evaluated. Keys
		// tested twice (DEL, PERIOD, ENTER) get the same value each time, so the order of the
		// blocks does not change the result.
		if (keyCode == KeyEvent.KEYCODE_META_LEFT)
		{
			// Every value in this method is below 256, so casting to char and widening back to int
			// leaves it unchanged; for example 91 stays 91.
			result = (char) 91;
		}
		if (keyCode == KeyEvent.KEYCODE_META_RIGHT)
		{
			// Left and right variants share one code here, as ALT does further down, so the result
			// cannot tell the two sides apart.
			result = (char) 91;
		}
		if (keyCode == KeyEvent.KEYCODE_SPACE)
		{
			result = (char) 32;
		}
		if (keyCode == KeyEvent.KEYCODE_ENTER)
		{
			// Assigned again by the NUMPAD_ENTER block at the end, which also gives 13, so main
			// and numpad Enter both return 13.
			result = (char) 13;
		}
		if (keyCode == KeyEvent.KEYCODE_DEL)
		{
			result = (char) 8;
		}
		if (keyCode == KeyEvent.KEYCODE_PERIOD)
		{
			result = (char) 190;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
		{
			result = (char) 38;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
		{
			result = (char) 40;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
		{
			result = (char) 37;
		}
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
		{
			result = (char) 39;
		}
		if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT)
		{
			// Unlike META and ALT, the two CTRL keys get different codes: left gives 162 and right
			// gives 163.
			result = (char) 162;
		}
		if (keyCode == KeyEvent.KEYCODE_CTRL_RIGHT)
		{
			result = (char) 163;
		}
		if (keyCode == KeyEvent.KEYCODE_HOME)
		{
			// KEYCODE_MOVE_HOME below also returns 36, so both Home keys produce the same value.
			result = (char) 36;
		}
		if (keyCode == KeyEvent.KEYCODE_PAGE_UP)
		{
			result = (char) 33;
		}
		if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN)
		{
			result = (char) 34;
		}
		if (keyCode == KeyEvent.KEYCODE_ALT_LEFT)
		{
			result = (char) 18;
		}
		if (keyCode == KeyEvent.KEYCODE_ALT_RIGHT)
		{
			result = (char) 18;
		}
		if (keyCode == KeyEvent.KEYCODE_ESCAPE)
		{
			result = (char) 27;
		}
		if (keyCode == KeyEvent.KEYCODE_DEL)
		{
			result = (char) 8;
		}
		if (keyCode == KeyEvent.KEYCODE_INSERT)
		{
			result = (char) 45;
		}
		if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL)
		{
			result = (char) 46;
		}
		if (keyCode == KeyEvent.KEYCODE_MOVE_END)
		{
			result = (char) 35;
		}
		if (keyCode == KeyEvent.KEYCODE_MOVE_HOME)
		{
			result = (char) 36;
		}
		if (keyCode == KeyEvent.KEYCODE_TAB)
		{
			result = (char) 9;
		}
		if (keyCode == KeyEvent.KEYCODE_SYSRQ)
		{
			result = (char) 42;
		}
		if (keyCode == KeyEvent.KEYCODE_BREAK)
		{
			result = (char) 19;
		}
		if (keyCode == KeyEvent.KEYCODE_SCROLL_LOCK)
		{
			result = (char) 145;
		}
		if (keyCode == KeyEvent.KEYCODE_NUM_LOCK)
		{
			result = (char) 144;
		}
		//;: - 186 =+ - 187 ,< - 188 .> - 190 /? - 191 `~ - 192 [{ - 219 \| - 220 ]} - 221 '" - 222

		if (keyCode == KeyEvent.KEYCODE_EQUALS)
		{
			// These punctuation values follow the table in the comment above; for example
			// KEYCODE_EQUALS gives 187 and KEYCODE_SEMICOLON gives 186.
			result = (char) 187;
		}
		if (keyCode == KeyEvent.KEYCODE_SEMICOLON)
		{
			result = (char) 186;
		}
		if (keyCode == KeyEvent.KEYCODE_SLASH)
		{
			result = (char) 191;
		}
		if (keyCode == KeyEvent.KEYCODE_GRAVE)
		{
			result = (char) 192;
		}
		if (keyCode == KeyEvent.KEYCODE_LEFT_BRACKET)
		{
			result = (char) 219;
		}
		if (keyCode == KeyEvent.KEYCODE_BACKSLASH)
		{
			result = (char) 220;
		}
		if (keyCode == KeyEvent.KEYCODE_RIGHT_BRACKET)
		{
			result = (char) 221;
		}
		if (keyCode == KeyEvent.KEYCODE_APOSTROPHE)
		{
			result = (char) 222;
		}
		if (keyCode == KeyEvent.KEYCODE_COMMA)
		{
			result = (char) 188;
		}
		if (keyCode == KeyEvent.KEYCODE_PERIOD)
		{
			// Repeats the PERIOD assignment made earlier with the same value 190.
			result = (char) 190;
		}
		if (keyCode == KeyEvent.KEYCODE_MINUS)
		{
			result = (char) 189;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			result = (char) 165;
		}
		if (keyCode == KeyEvent.KEYCODE_F1)
		{
			// The function keys take consecutive values from 112, so F(n) returns 111 + n; F12
			// gives 123.
			result = (char) 112;
		}
		if (keyCode == KeyEvent.KEYCODE_F2)
		{
			result = (char) 113;
		}
		if (keyCode == KeyEvent.KEYCODE_F3)
		{
			result = (char) 114;
		}
		if (keyCode == KeyEvent.KEYCODE_F4)
		{
			result = (char) 115;
		}
		if (keyCode == KeyEvent.KEYCODE_F5)
		{
			result = (char) 116;
		}
		if (keyCode == KeyEvent.KEYCODE_F6)
		{
			result = (char) 117;
		}
		if (keyCode == KeyEvent.KEYCODE_F7)
		{
			result = (char) 118;
		}
		if (keyCode == KeyEvent.KEYCODE_F8)
		{
			result = (char) 119;
		}
		if (keyCode == KeyEvent.KEYCODE_F9)
		{
			result = (char) 120;
		}
		if (keyCode == KeyEvent.KEYCODE_F10)
		{
			result = (char) 121;
		}
		if (keyCode == KeyEvent.KEYCODE_F11)
		{
			result = (char) 122;
		}
		if (keyCode == KeyEvent.KEYCODE_F12)
		{
			result = (char) 123;
		}
		if (keyCode == KeyEvent.KEYCODE_NUMPAD_0)
		{
			// Numpad digits take consecutive values from 96, so NUMPAD_n returns 96 + n; for
			// example NUMPAD_7 gives 103.
			result = (char) 96;
		}
		if (keyCode == KeyEvent.KEYCODE_NUMPAD_1)
		{
			result = (char) 97;
		}
		if (keyCode == KeyEvent.KEYCODE_NUMPAD_2)
		{
			result = (char) 98;
		}
		if (keyCode == KeyEvent.KEYCODE_NUMPAD_3)
		{
			result = (char) 99;
		}
		if (keyCode == KeyEvent.KEYCODE_NUMPAD_4)
		{
			result = (char) 100;
		}
		if (keyCode == KeyEvent.KEYCODE_NUMPAD_5)
		{
			result = (char) 101;
		}
		if (keyCode == KeyEvent.KEYCODE_NUMPAD_6)
		{
			result = (char) 102;
		}
		if (keyCode == KeyEvent.KEYCODE_NUMPAD_7)
		{
			result = (char) 103;
		}
		if (keyCode == KeyEvent.KEYCODE_NUMPAD_8)
		{
			result = (char) 104;
		}
		if (keyCode == KeyEvent.KEYCODE_NUMPAD_9)
		{
			result = (char) 105;
		}
		if (keyCode == KeyEvent.KEYCODE_NUMPAD_MULTIPLY)
		{
			result = (char) 106;
		}
		if (keyCode == KeyEvent.KEYCODE_NUMPAD_ADD)
		{
			result = (char) 107;
		}
		if (keyCode == KeyEvent.KEYCODE_NUMPAD_SUBTRACT)
		{
			// The numpad operators are not consecutive: ADD is 107 and SUBTRACT is 109, and no key
			// here returns 108.
			result = (char) 109;
		}
		if (keyCode == KeyEvent.KEYCODE_NUMPAD_DOT)
		{
			result = (char) 110;
		}
		if (keyCode == KeyEvent.KEYCODE_NUMPAD_DIVIDE)
		{
			result = (char) 111;
		}
		// Both Enter keys map to 13. For KEYCODE_ENTER this repeats the value set earlier.
		if (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_ENTER)
		{
			result = (char) 13;
		}
		// If no test matched, this is still the initial 0.
		return(result);
	}

}
