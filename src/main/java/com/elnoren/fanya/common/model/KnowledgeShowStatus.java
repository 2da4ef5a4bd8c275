/*
 * Five display states; Knowledge starts each instance at OPEN.
 */
package com.elnoren.fanya.common.model;

/**
 * 章节在列表中的显示状态
 */
public enum KnowledgeShowStatus {
	OPEN, LOCK, ALREADY_READ, JOB_NOT_OVER, CAN_NOT_LOOK
}
