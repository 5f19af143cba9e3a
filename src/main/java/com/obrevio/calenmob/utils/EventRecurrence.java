package com.obrevio.calenmob.utils;

import java.util.ArrayList;

/**
 * Reads an RRULE such as RepeatDialog writes it, so that "this and following" can give it a new
 * UNTIL. The parts keep their order; UNTIL follows FREQ, a rule with an UNTIL carries no COUNT,
 * and BYDAY stays last, as RepeatDialog writes it.
 */
public class EventRecurrence {

	/** UNTIL in RFC 2445 form, e.g. "20240312T085959Z"; null when the rule has none. */
	public String until;

	/** The rule's parts other than UNTIL, e.g. "FREQ=WEEKLY", "INTERVAL=2", "BYDAY=2TU". */
	private ArrayList<String> mParts = new ArrayList<String>();

	public void parse(String rrule) {
		until = null;
		mParts.clear();
		for (String part : rrule.split(";")) {
			if (part.startsWith("UNTIL=")) {
				until = part.substring(6);
			} else {
				mParts.add(part);
			}
		}
	}

	/**
	 * Example: "FREQ=WEEKLY;INTERVAL=2;COUNT=5;WKST=SU;BYDAY=MO" given the until 20240312T085959Z
	 * gives "FREQ=WEEKLY;UNTIL=20240312T085959Z;INTERVAL=2;WKST=SU;BYDAY=MO".
	 */
	@Override
	public String toString() {
		StringBuilder rule = new StringBuilder();
		String byday = null;
		for (String part : mParts) {
			if (part.startsWith("BYDAY=")) {
				byday = part;
				continue;
			}
			if (until != null && part.startsWith("COUNT=")) {
				continue;
			}
			if (rule.length() > 0) {
				rule.append(';');
			}
			rule.append(part);
			if (until != null && part.startsWith("FREQ=")) {
				rule.append(";UNTIL=").append(until);
			}
		}
		if (byday != null) {
			rule.append(';').append(byday);
		}
		return rule.toString();
	}
}
