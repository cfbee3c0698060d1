/*
 * Read-only text record of a case's police judgement, two duty values and an issue type
 * description.
 */
package com.belrero.syjjxcy.model;

/**
 * The police judgement state of a quick-handling case. judgeByPolice "1" means judged.
 */
public class JiaojingResultMDL {
	/**
	 * Compare as "1".equals(getJudgeByPolice()), which is false for null, so a missing value reads
	 * as not judged.
	 */
	private String judgeByPolice;
	private String policeJudgeing;
	private String duty1;
	private String duty2;
	private String issueTypeDesc;

	public String getJudgeByPolice() {
		return judgeByPolice;
	}
	public String getPoliceJudgeing() {
		return policeJudgeing;
	}
	public String getDuty1() {
		return duty1;
	}
	public String getDuty2() {
		return duty2;
	}
	public String getIssueTypeDesc() {
		return issueTypeDesc;
	}
}
