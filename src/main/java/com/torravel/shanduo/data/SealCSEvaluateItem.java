package com.torravel.shanduo.data;

import java.util.List;

/**
 * The customer-service evaluation settings for one star level: the input hint, whether a tag or
 * a comment is required, the tags to offer, and whether to ask if the problem was solved.
 */
public class SealCSEvaluateItem {
    private String inputLanguage;
    /**
     * tagMust means a tag from labelNameList must be picked. inputMust means the comment cannot be
     * left empty.
     */
    private boolean tagMust;
    private boolean inputMust;
    private List<String> labelNameList;
    /**
     * When true, the form also asks whether the problem was solved.
     */
    private boolean questionFlag;

    public String getInputLanguage() {
        return inputLanguage;
    }

    public boolean getTagMust() {
        return tagMust;
    }

    public boolean getInputMust() {
        return inputMust;
    }

    public List<String> getLabelNameList() {
        return labelNameList;
    }

    public boolean getQuestionFlag() {
        return questionFlag;
    }
}
