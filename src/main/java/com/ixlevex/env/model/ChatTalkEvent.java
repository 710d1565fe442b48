/*
 * Event object carrying one talking flag, which stays false until set; Lombok generates its
 * accessors.
 */
package com.ixlevex.env.model;

import lombok.Data;

@Data
public class ChatTalkEvent {
    private boolean talking = false;
}
