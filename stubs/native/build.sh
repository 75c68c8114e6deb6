#!/bin/bash
# placeholder until the engine stand-in lands
mkdir -p "$2"
