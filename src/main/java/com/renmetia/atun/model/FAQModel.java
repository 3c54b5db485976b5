package com.renmetia.atun.model;

/**
 * One question and its answer; faqId is set only for the Connect FAQ list.
 */
public class FAQModel {
    private String question;
    private String answer;
    /**
     * Stays 0 outside the Connect FAQ list.
     */
    private int faqId;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getFaqId() {
        return faqId;
    }

    public void setFaqId(int faqId) {
        this.faqId = faqId;
    }

    /**
     * True when this FAQ's question is the given text.
     */
    public boolean containsQuestion(String question) {
        // Exact, case-sensitive match. setQuestion must have run first; a null argument gives
        // false.
        return this.question.equals(question);
    }
}
