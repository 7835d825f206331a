package com.elvevan.domain;

import java.io.Serializable;

/**
 * 项目部位
 *
 */
public class ProjectItem implements Serializable {
	
	

	/**
	 * Keep this constant across field changes so stored objects still deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/* id */
	public int _id;
	
	/**
	 * id is a string that is distinct from the int _id. groundArea, unGroundArea, longitude and
	 * latitude below are boxed Float and may be null.
	 */
	public String id;
	
	/* 项目部位名称*/
	public String projectItemName;
	
	/* 项目部位简称 */
	public String projectItemShortName;
	
	/*地上层数*/
	public String groundLayer;
	
	/* 开始时间 */
	public String pStartDate;
	
	/* 结束时间 */
	public String pEndDate;
	
	/* 基础类型 */
	public String foundationType;	
	
	/*地下层数*/
	public String unGroundLayer;
	
	/* 结构类型*/
	public String structureType;
	
	/* 项目面积*/
	public Float groundArea;
	
	/*地下面积*/
	public Float unGroundArea;
	
	/* 进度*/
	public String progress;
	
	/* 项目造价*/
	public String projectCost;	

	/* 项目用途 */
	public String projectUse;

	/* 核准时间 */
	public String approvalDate;
	
	/* 地址 */
	public String address;

	/* 备案编号 */
	public String regCode;

	/* 创建人*/
	public String createUser;
	
	/* 所属项目 */
	public String projectID;

	/* 更新日期 */
	public String updateDate;

	/* 创建日期 */
	public String createDate;

	/* 经度*/
	public Float longitude;
	
	/* 纬度 */
	public Float latitude;
	
	/* project_manager */
	public String projectManager;
	
	/* supervisioner */
	public String supervisioner;
	
	/* 施工单位 */
	public String sgdw;
	
	/* 建设单位 */
	public String jsdw;
	
	/* 勘察单位 */
	public String kcdw;
	
	/* 设计单位 */
	public String sjdw;
	
	/* 监理单位 */
	public String jldw;
	
	/* 质量监督单位 */
	public String zljddw;	
	
	/*更新人 */
	public String updateUser;
	
	/* 版本号 */
	public String version;

	/* 检查次数 */
	public int checkNumber;

	/* 上次检查时间 */
	public String lastCheckTime;

	/* 是否标记删除*/
	public int isDel;	

	/* 整改数 */
	public int rectNumber;
	
	/* 图片 */
	public String pictureURL;

	/* 项目类型 */
	public String projectType;
	/* 施工阶段 */
	public String sgStatus;
	/* 项目部位问题数 */
	public int questions;

}
