package com.valsadex.smarthome.scene.entity;

/**
 * 场景
 */
public class Scene {
}
