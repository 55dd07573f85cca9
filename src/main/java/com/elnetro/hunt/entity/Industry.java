package com.elnetro.hunt.entity;

import java.io.Serializable;
import java.util.List;

public class Industry implements Serializable {
	private String id;
	private String name;
	private List<Position> positions; // 行业下的职能

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Position> getPositions() {
		return positions;
	}

	public void setPositions(List<Position> positions) {
		this.positions = positions;
	}

}
