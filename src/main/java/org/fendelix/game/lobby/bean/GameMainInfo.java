package org.fendelix.game.lobby.bean;

/**
 * 接口返回的外层数据，value 为文本，由调用方再次解析
 */
public class GameMainInfo extends GameInfo<String> {
}
