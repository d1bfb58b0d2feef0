package com.jaltatia.nbu.idm.idmaccount.dto;

/**
 * <pre>
 * This is a Data Transfer Object (DTO) class for user existence check responses. It carries:
 *
 * userId - the database ID of the user
 * exist - whether the user exists in the system
 *
 * e.g:
 * {
 *     "userId": "12345",
 *     "exist": false
 * }
 *
 * Provides getters, setters and a builder.
 * <pre/>
 */
public class CheckExistResponseDTO {
    private String userId;
    /**
     * A primitive boolean, so an unset value reads and serialises as false.
     */
    private boolean exist;

    public CheckExistResponseDTO() {
    }

    public static CheckExistResponseDTOBuilder builder() {
        return new CheckExistResponseDTOBuilder();
    }

    public String getUserId() {
        return this.userId;
    }

    public boolean isExist() {
        return this.exist;
    }

    public void setUserId(final String userId) {
        this.userId = userId;
    }

    public void setExist(final boolean exist) {
        this.exist = exist;
    }

    public static final class CheckExistResponseDTOBuilder {
        private String userId;
        /**
         * Defaults to false if exist() is never called, and userId defaults to null.
         */
        private boolean exist;

        private CheckExistResponseDTOBuilder() {
        }

        public CheckExistResponseDTOBuilder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public CheckExistResponseDTOBuilder exist(boolean exist) {
            this.exist = exist;
            return this;
        }

        /**
         * Builds a new DTO on each call, so one builder can produce several independent instances.
         */
        public CheckExistResponseDTO build() {
            CheckExistResponseDTO checkExistResponseDTO = new CheckExistResponseDTO();
            checkExistResponseDTO.setUserId(this.userId);
            checkExistResponseDTO.setExist(this.exist);
            return checkExistResponseDTO;
        }
    }
}
