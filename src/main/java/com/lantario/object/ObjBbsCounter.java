/*
 * Holds four independent int counters (chatting, question, capture and welcome) behind plain
 * getters and setters. Each starts at 0 and changes only through its setter; the class keeps no
 * total and does no arithmetic.
 */
package com.lantario.object;

public class ObjBbsCounter {
	private int chattingCounter;
	private int questionCounter;
	private int captureCounter;
	private int welcomeCounter;

	public int getChattingCounter() {
		return chattingCounter;
	}

	public void setChattingCounter(int chattingCounter) {
		this.chattingCounter = chattingCounter;
	}

	public int getQuestionCounter() {
		return questionCounter;
	}

	public void setQuestionCounter(int questionCounter) {
		this.questionCounter = questionCounter;
	}

	public int getCaptureCounter() {
		return captureCounter;
	}

	public void setCaptureCounter(int captureCounter) {
		this.captureCounter = captureCounter;
	}

	public int getWelcomeCounter() {
		return welcomeCounter;
	}

	public void setWelcomeCounter(int welcomeCounter) {
		this.welcomeCounter = welcomeCounter;
	}

}
