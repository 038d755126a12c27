package com.quaredex.tv.views;

/** Element type of ChargeRecordActivity's record list. */
public class ChargeRecordCell {
}
