package com.allerel.main.model;

/**
 * The caller is told when a process starts, reports progress, and ends by stopping or completing.
 */
public interface IProcessCallback {
	/**
	 * 프로세스 시작 및 종료
	 */
	void start();
	void stop();
	void complete(); 
	
	/**
	 * 진행율 및 전달값
	 * @param process
	 * @param currentStep
	 */
	void processState(final int process, int currentStep);
}
