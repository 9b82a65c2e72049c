/*
 * Holds one driver's verification record as read-only values: identity card, license,
 * qualification and contact details, image URLs, status and reject reason.
 */
package com.zenvetra.khy.module.resource.response.center

/**
 * The constructor takes all nineteen non-null properties with no defaults, and the generated
 * equals and copy cover every field.
 */
data class DriverAuthVO(
    val description: String,
    val address: String,
    val authStatus: Int,
    val driveType: String,
    val driverId: Long,
    val driverLicenseEndDate: Long,
    val driverLicenseNumber: String,
    val driverLicenseStartDate: Long,
    val driverPhone: String,
    val idCard: String,
    val idCardBackUrl: String,
    val idCardFrontUrl: String,
    val licenseIssueOrganization: String,
    val licenseUrl: String,
    val name: String,
    val qualificationLicenceMainUrl: String,
    val qualificationNumber: String,
    val rejectReason: String,
    val userId: Long
)
